/*
 * Stand-in for the "Server Script" that Settings names: an OBEX receiver on its own emulated
 * Bluetooth device (BlueCove's emulator). It serves btgoep, keeps every file put to it (name,
 * type, bytes) and prints its URL for Settings' "OBEX BT Server".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

public final class ObexReceiver extends ServerRequestHandler implements Runnable {
	/** The address of the default OBEX server in Preferences. */
	public static final String ADDRESS = "001122334455";

	/** Each entry is {name, type, bytes}. */
	public final List<Object[]> received = new Vector<Object[]>();
	private String url;

	/** Starts the receiver on its own thread and device; returns once its URL is known. */
	public synchronized String start() throws InterruptedException {
		Thread thread = new Thread(this, "OBEX receiver");
		thread.setDaemon(true);
		thread.start();
		while (url == null) wait();
		return url;
	}

	public void run() {
		try {
			EmulatorTestsHelper.useThreadLocalEmulator("receiver", ADDRESS);
			LocalDevice device = LocalDevice.getLocalDevice();
			device.setDiscoverable(javax.bluetooth.DiscoveryAgent.GIAC);
			SessionNotifier notifier = (SessionNotifier) MicroeditionConnector.open("btgoep://localhost:"
					+ new javax.bluetooth.UUID(0x1105) + ";name=Glog receiver");
			synchronized (this) {
				url = device.getRecord(notifier).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
				notifyAll();
			}
			System.out.println("OBEX receiver: " + url);
			while (true) {
				notifier.acceptAndOpen(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			synchronized (this) {
				url = "unavailable: " + e;
				notifyAll();
			}
		}
	}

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
			System.out.println("OBEX receiver got " + headers.getHeader(HeaderSet.NAME) + ", " + data.size() + " bytes");
			return ResponseCodes.OBEX_HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		}
	}
}
