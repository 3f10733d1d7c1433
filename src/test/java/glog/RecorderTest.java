/*
 * Checks the video recorder. Options and Back return to the same recorder, and a one-second clip
 * is uploaded as My Video 1 with its buffer then released. Sleep and Wake Up stop and restart its
 * player, and Loop uploads a larger second clip after about 30 seconds. A capture parameter typed
 * in Settings is kept in Preferences.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

import main.IconMenuCanvas;
import mediaCapture.CameraForm;
import preference.Preferences;
import preference.SetupWizard;

public class RecorderTest {

	@Test
	public void recordsAndUploadsClipsSleepsWakesAndExits() throws Exception {
		Phone phone = new Phone().start();
		phone.signUp("alice");

		phone.key(Canvas.KEY_NUM6); // Settings, built before the recorder builds its own
		phone.screen(SetupWizard.class);
		phone.command("Back");
		phone.screen(IconMenuCanvas.class);

		phone.key(Canvas.KEY_NUM8);
		CameraForm recorder = phone.screen(CameraForm.class);
		phone.command("Options");
		phone.screen(SetupWizard.class);
		phone.command("Back");
		// Compared by identity: Back must return to this recorder, not a new one.
		Phone.waitFor("the recorder", () -> phone.current() == recorder);
		phone.command("Start");
		Thread.sleep(1000);
		phone.command("Stop");
		Phone.waitFor("the upload", () -> "Done Uploading...".equals(recorder.getTitle()));
		Phone.waitFor("the buffer released", () -> Phone.field(recorder, "recordBuffer") == null);
		assertTrue(phone.server.clips.get("alice/My Video 1") > 0);

		Player player = (Player) Phone.field(recorder, "player");
		phone.command("Sleep");
		assertTrue(player.getState() != Player.STARTED);
		phone.command("Wake Up");
		assertEquals(Player.STARTED, player.getState());

		phone.command("Loop");
		// After 29 seconds the looped clip must not be uploaded yet; it must then arrive within
		// the 20-second wait and be larger than the one-second first clip.
		Thread.sleep(29000);
		assertEquals(1, phone.server.clips.size());
		Phone.waitFor("a 30 second clip", () -> phone.server.clips.containsKey("alice/My Video 2"));
		assertTrue(phone.server.clips.get("alice/My Video 2") > phone.server.clips.get("alice/My Video 1"));

		phone.command("Main Menu");
		phone.screen(IconMenuCanvas.class);

		phone.key(Canvas.KEY_NUM6);
		phone.screen(SetupWizard.class);
		phone.type("Capture Parameter", "encoding=jpeg&width=320&height=240");
		phone.command("Submit");
		phone.screen(IconMenuCanvas.class);
		// The string is kept exactly as typed, in the encoding, width and height form a camera
		// snapshot type takes.
		assertEquals("encoding=jpeg&width=320&height=240", Preferences.getCapturePara());
	}
}
