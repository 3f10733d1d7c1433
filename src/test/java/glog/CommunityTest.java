/*
 * Checks the community list when another user's photo has six comments. The first page holds the
 * five newest, More adds the oldest, and selecting that entry opens the photo's details with all
 * its comments.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

import community.CommunityScreen;

public class CommunityTest {

	@Test
	public void showsNewestCommentsPagedAndAnUploadWithItsComments() throws Exception {
		Phone phone = new Phone().start();
		phone.account("bob");
		String id = phone.server.addPhoto("bob", Phone.jpeg(), "Sunset").id;
		// Six comments make a first page of five, newest first, with Comment 6 at index 0, so
		// Comment 1 is reached only by More and lands at index 5.
		for (int i = 1; i <= 6; i++) phone.server.addComment("bob", id, "bob", "Comment " + i);
		phone.signUp("alice");

		phone.key(Canvas.KEY_NUM1);
		CommunityScreen list = phone.screen(CommunityScreen.class);
		Phone.waitFor("first page", () -> list.size() == 5 && list.getTitle().equals("My Community"));
		assertEquals("bob: Comment 6", list.getString(0));
		assertNotNull(list.getImage(0));
		phone.command("More");
		Phone.waitFor("second page", () -> list.size() == 6);
		assertEquals("bob: Comment 1", list.getString(5));

		list.setSelectedIndex(5, true);
		phone.display().commandAction(List.SELECT_COMMAND, list);
		phone.screen(Form.class);
		String details = phone.text();
		// The newline after Comment 1 shows that it ends a line of the details.
		assertTrue(details, details.contains("Description: Sunset") && details.contains("bob: Comment 1\n") && details.contains("bob: Comment 6"));
		phone.command("Back");
		phone.screen(CommunityScreen.class);
	}
}
