/*
 * Checks the album from end to end. A photo placed on the local media server appears in the album
 * and opens with its details. A short comment is refused, while a longer one is stored by the
 * server and shown on the form, and it survives a refresh. More, pressed past the last page, gives
 * an alert. Each step waits on a screen type or form title because the app loads over HTTP on its
 * own threads.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

import album.AlbumScreen;
import album.PhotoForm;

public class AlbumTest {

	@Test
	public void showsAPhotoWithItsDetailsAndPostsAComment() throws Exception {
		Phone phone = new Phone().start();
		phone.signUp("alice");
		phone.server.addPhoto("alice", Phone.jpeg(), "My cat");

		phone.key(Canvas.KEY_NUM2);
		AlbumScreen album = phone.screen(AlbumScreen.class);
		Phone.waitFor("the photo", () -> album.size() == 1);
		// Phone.jpeg is 90 pixels tall, so the album is expected to show it a third as tall, at 30
		// pixels.
		assertEquals(30, album.getImage(0).getHeight());

		album.setSelectedIndex(0, true);
		// Selecting an index opens nothing by itself; firing List.SELECT_COMMAND on the display is
		// what opens the chosen entry.
		phone.display().commandAction(List.SELECT_COMMAND, album);
		PhotoForm form = phone.screen(PhotoForm.class);
		Phone.waitFor("the photo's details", () -> "Loading Completed".equals(form.getTitle()));
		// (?s) lets .* cross newlines, so the pattern can match an Uploaded line in the middle of
		// the form text: a four-digit year, then two digits each for month and day, hour, minute
		// and second, ending in a newline.
		assertTrue(phone.text(), phone.text().contains("Description: My cat") && phone.text().matches("(?s).*Uploaded: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));

		phone.type("Post Comment:", "hi");
		phone.command("Submit");
		// "hi" has two characters, below the minimum of 5 named in the alert, and the size check
		// below shows that nothing reached the server.
		assertTrue(phone.screen(Alert.class).getString().contains("at least 5"));
		phone.dismiss();
		phone.screen(PhotoForm.class);
		assertEquals(0, phone.server.photos.get(0).comments.size());

		phone.type("Post Comment:", "Nice shot");
		phone.command("Submit");
		Phone.waitFor("the comment", () -> "Comment Posted".equals(form.getTitle()));
		assertEquals(Arrays.asList("alice", "Nice shot"), Arrays.asList(phone.server.photos.get(0).comments.get(0)));
		assertTrue(phone.text().contains("alice: Nice shot"));

		phone.command("Refresh");
		Phone.waitFor("the refreshed photo", () -> "Loading Completed".equals(form.getTitle()));
		assertTrue(phone.text().contains("alice: Nice shot"));
		phone.command("Back");
		assertNotNull(phone.screen(AlbumScreen.class));
		phone.command("More"); // past the last page
		assertEquals("No more photos", phone.screen(Alert.class).getString());
	}
}
