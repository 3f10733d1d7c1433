/*
 * Stand-in for the "Server Script" that Settings names: an OBEX receiver on its own emulated
 * Bluetooth device (BlueCove's emulator, in its own JVM, which also hosts the emulator's
 * registry for the phone). It serves btgoep, keeps every file put to it (name, type, bytes),
 * prints a line for each, and prints its URL first for Settings' "OBEX BT Server".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

public final class ObexReceiver extends ServerRequestHandler {
	/** Each entry is {name, type, bytes}. */
	private final List<Object[]> received = new Vector<Object[]>();

	public int onConnect(HeaderSet request, HeaderSet reply) {
		return ResponseCodes.OBEX_HTTP_OK;
	}

	public int onPut(Operation op) {
		try {
			HeaderSet headers = op.getReceivedHeaders();
			InputStream in = op.openInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) data.write(buffer, 0, n);
			in.close();
			received.add(new Object[] {headers.getHeader(HeaderSet.NAME), headers.getHeader(HeaderSet.TYPE), data.toByteArray()});
			System.out.println("Received " + headers.getHeader(HeaderSet.NAME) + " " + headers.getHeader(HeaderSet.TYPE) + " " + data.size() + " bytes");
			return ResponseCodes.OBEX_HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		}
	}

	/** Starts a receiver in a new JVM, with the emulator settings it needs; it prints its URL first. */
	public static Process launch() throws IOException {
		return new ProcessBuilder("java", "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistry=true",
				"-Dbluecove.deviceAddress=001122334455", "-cp", System.getProperty("java.class.path"), ObexReceiver.class.getName())
				.redirectErrorStream(true).start();
	}

	/** Serves until stopped. */
	public static void main(String[] args) throws IOException {
		LocalDevice device = LocalDevice.getLocalDevice();
		device.setDiscoverable(DiscoveryAgent.GIAC);
		SessionNotifier notifier = (SessionNotifier) MicroeditionConnector.open("btgoep://localhost:" + new UUID(0x1105) + ";name=Glog receiver");
		System.out.println("OBEX receiver: " + device.getRecord(notifier).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
		ObexReceiver receiver = new ObexReceiver();
		while (true) {
			notifier.acceptAndOpen(receiver);
		}
	}
}
