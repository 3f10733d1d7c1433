/*
 * Starts the stand-ins and the phone: the media server on a free port of 127.0.0.1 (the app
 * reaches it through http.proxyHost/http.proxyPort), the OBEX receiver in its own JVM (it hosts
 * BlueCove's emulator registry, which this JVM joins), then MicroEmulator's window with Glog and
 * the Bluetooth glue.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class Start {
	public static void main(String[] args) throws Exception {
		int port = new MediaServer().start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		System.out.println("Stand-in media server on 127.0.0.1:" + port);

		final Process receiverProcess = ObexReceiver.launch();
		Runtime.getRuntime().addShutdownHook(new Thread(receiverProcess::destroy));
		final BufferedReader receiver = new BufferedReader(new InputStreamReader(receiverProcess.getInputStream()));
		String line;
		while ((line = receiver.readLine()) != null && !line.startsWith("OBEX receiver: ")) {
			System.out.println(line);
		}
		System.out.println(line + "  (type it in Settings as the OBEX BT Server)");
		new Thread() {
			public void run() {
				try {
					for (String more; (more = receiver.readLine()) != null;) System.out.println(more);
				} catch (Exception e) {
				}
			}
		}.start();
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
		// The system class loader: MicroEmulator's own MIDlet loader cannot read the JDK classes that the
		// XML stand-in hands on to. RMS in memory, as the server keeps its accounts: each start is a
		// first run.
		org.microemu.app.Main.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--impl", BluetoothGlue.class.getName(), "main.Glog"});
	}
}
