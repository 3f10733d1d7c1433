/*
 * Runs a Bluetooth transfer across two processes. An OBEX receiver runs in its own JVM and prints
 * its URL, then one line per file received, which a reader thread gathers. Meanwhile this phone
 * joins the receiver's emulated Bluetooth registry, shows its status in Settings and finds the
 * receiver by inquiry. It is then pointed at the receiver's URL and sends a camera shot and a
 * recorded clip. The received lines prove that each file arrived with a nonzero size.
 */
package glog;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.After;
import org.junit.Test;

import bluetooth.DeviceScanner;
import cameraUI.CameraScreen;
import main.IconMenuCanvas;
import mediaCapture.CameraForm;
import preference.SetupWizard;
import standin.ObexReceiver;

public class BluetoothTest {
	/**
	 * Set by the test and destroyed in stopReceiver, which runs even when an assertion fails, so
	 * no receiver process outlives the run.
	 */
	Process receiver;

	@After
	public void stopReceiver() {
		receiver.destroy();
	}

	@Test
	public void statusScanAndObexTransfersOfAShotAndAClip() throws Exception {
		receiver = ObexReceiver.launch();
		BufferedReader output = new BufferedReader(new InputStreamReader(receiver.getInputStream()));
		// Lines before the one starting with the 15-character prefix "OBEX receiver: " are
		// skipped; the URL is the rest of that line, hence substring(15) when it is typed into
		// Settings.
		String url = output.readLine();
		while (!url.startsWith("OBEX receiver: ")) url = output.readLine();
		// A Vector because the reader thread adds lines while waitFor reads them from the test
		// thread; its methods are synchronized.
		List<String> received = new Vector<String>();
		new Thread(() -> {
			try {
				// lines() reports a read failure as UncheckedIOException, which happens when the
				// process is destroyed; catching it ends the thread quietly.
				output.lines().forEach(received::add);
			} catch (java.io.UncheckedIOException closed) {
			}
		}).start();
		// The receiver hosts the emulator's registry; this phone joins it.
		System.setProperty("bluecove.emu.rmiRegistry", "false");
		System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
		Phone phone = new Phone().start();
		phone.signUp("alice");

		phone.key(Canvas.KEY_NUM6);
		phone.screen(SetupWizard.class);
		assertTrue(phone.text(), phone.text().contains("Bluetooth Status: OK. Discoverable. Address: 0B1000000000"));
		Phone.waitFor("the receiver in an inquiry", () -> "001122334455".equals(DeviceScanner.getDeviceAddresses()));

		phone.type("OBEX BT Server:", url.substring(15));
		((ChoiceGroup) phone.item("Use BT")).setSelectedIndex(0, true);
		// The first choice of Use BT is selected before Submit, and the two sends below depend on
		// the OBEX server typed above.
		phone.command("Submit");
		phone.screen(IconMenuCanvas.class);

		phone.key(Canvas.KEY_NUM5);
		CameraScreen camera = phone.screen(CameraScreen.class);
		phone.command("Capture");
		Phone.waitFor("the shot sent", () -> "Bluetooth: 160".equals(camera.getTitle()));
		Phone.waitFor("temp.jpg received", () -> received.stream().anyMatch(line -> line.matches("Received temp.jpg image/jpeg [1-9]\\d* bytes")));
		phone.command("Back");
		phone.screen(IconMenuCanvas.class);

		phone.key(Canvas.KEY_NUM8);
		CameraForm recorder = phone.screen(CameraForm.class);
		phone.command("Start");
		// Half a second of recording lets frames reach the clip, whose size must be nonzero in the
		// received line.
		Thread.sleep(500);
		phone.command("Stop");
		Phone.waitFor("the clip sent", () -> "Done Bting...".equals(recorder.getTitle()));
		Phone.waitFor("video1.3gp received", () -> received.stream().anyMatch(line -> line.matches("Received video1.3gp video/3gpp [1-9]\\d* bytes")));
	}
}
