package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

import bluetooth.DeviceScanner;
import ports.FileUploader;
import standin.ObexReceiver;

public class BluetoothTest {

	@Test
	public void scanFindsTheReceiverAndObexPutReachesIt() throws Exception {
		Process process = ObexReceiver.launch();
		BufferedReader receiver = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String url = receiver.readLine();
		while (!url.startsWith("OBEX receiver: ")) url = receiver.readLine();
		url = url.substring(15);
		System.setProperty("bluecove.emu.rmiRegistry", "false");
		System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
		Phone phone = new Phone().start();
		System.out.println("URL " + url + " status " + DeviceScanner.status + " " + DeviceScanner.localAddress);
		Phone.waitFor("inquiry", () -> DeviceScanner.getDeviceAddresses() != null);
		System.out.println("found " + DeviceScanner.getDeviceAddresses());
		byte[] data = {1, 2, 3};
		assertEquals(0xA0, new FileUploader().upload(url, "temp.jpg", "image/jpeg", data));
		System.out.println(receiver.readLine());
		process.destroy();
	}
}
