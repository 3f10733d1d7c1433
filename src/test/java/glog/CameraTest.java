/*
 * Checks capture from the camera screen. A single shot with a description is uploaded and shows in
 * the album, and the server keeps that description. In story mode, four shots go out together
 * under a new story name. The server stores them as one part, and the phone keeps the name in its
 * story history.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import album.AlbumScreen;
import cameraUI.CameraScreen;
import main.IconMenuCanvas;
import preference.StoryHistory;
import standin.MediaServer;

public class CameraTest {

	@Test
	public void aShotGoesToTheAlbumAndFourShotsGoAsOneStory() throws Exception {
		Phone phone = new Phone().start();
		phone.signUp("alice");

		phone.key(Canvas.KEY_NUM5);
		CameraScreen camera = phone.screen(CameraScreen.class);
		phone.type("Description", "From my phone");
		phone.command("Capture");
		assertTrue(phone.screen(Alert.class).getString().startsWith("OK: photo"));
		phone.dismiss();
		phone.screen(CameraScreen.class);
		phone.command("Back");
		phone.screen(IconMenuCanvas.class);
		phone.key(Canvas.KEY_NUM2);
		AlbumScreen album = phone.screen(AlbumScreen.class);
		// The album entry can be counted before its picture has loaded, so both the size and a
		// non-null image are awaited.
		Phone.waitFor("the shot in the album", () -> album.size() == 1 && album.getImage(0) != null);
		assertEquals("From my phone", phone.server.photos.get(0).description);
		phone.command("Back");

		phone.key(Canvas.KEY_NUM5);
		phone.screen(CameraScreen.class);
		phone.command("Photo/Story");
		// Each Capture waits for the title naming that shot, so no press lands while the previous
		// shot is still being taken; after the fourth, the Send Story form appears.
		for (int shot = 1; shot <= 4; shot++) {
			String title = "Story: shot " + shot + " of 4";
			Phone.waitFor(title, () -> title.equals(camera.getTitle()));
			phone.command("Capture");
		}
		// The title tells this form apart from any other Form that may be current.
		Phone.waitFor("the story form", () -> phone.current() instanceof Form && "Send Story".equals(((Form) phone.current()).getTitle()));
		phone.type("New story", "Trip");
		phone.command("Send");
		assertTrue(phone.screen(Alert.class).getString().contains("Sent to Trip"));
		MediaServer.Story story = phone.server.stories.get(0);
		assertEquals("Trip", story.name);
		assertEquals(1, story.parts.size());
		// Each of the four images is stored under the user's name followed by one prefix from the
		// single part, e.g. alice/ plus prefixes[0].
		for (int i = 0; i < 4; i++) assertTrue(phone.server.images.containsKey("alice/" + story.parts.get(0).prefixes[i]));
		// A fresh StoryHistory reads the saved history, whose newest entry comes first.
		assertEquals("Trip", new StoryHistory().getStories()[0]);
	}
}
