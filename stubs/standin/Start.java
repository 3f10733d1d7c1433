/*
 * Starts the stand-ins and the phone in one JVM: the media server on a free port of 127.0.0.1
 * (the app reaches it through http.proxyHost/http.proxyPort), the OBEX receiver on its own
 * emulated Bluetooth device, then MicroEmulator's window with Glog and the Bluetooth glue.
 */
package standin;

public final class Start {
	public static void main(String[] args) throws Exception {
		int port = new MediaServer().start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		System.out.println("Stand-in media server on 127.0.0.1:" + port);
		System.out.println("Type this in Settings as the OBEX BT Server: " + new ObexReceiver().start());
		org.microemu.app.Main.main(new String[] {"--impl", BluetoothGlue.class.getName(), "main.Glog"});
	}
}
