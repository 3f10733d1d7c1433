/*
 * Checks the friends list. bob, who has an album, is listed, and the friend menu opens his album
 * and a private message form addressed to him. The sent message reaches the server, and after the
 * alert the list again answers the emulator window's keys.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import UIPackage.ScrollList;
import album.AlbumScreen;
import dalveRel.FriendItem;
import dalveRel.FriendsListCanvas;
import inbox.SendMessageView;

public class FriendsTest {
	/**
	 * Key codes as the canvases receive them: FIRE opens a list's menu and picks its entry, DOWN
	 * moves the menu cursor.
	 */
	static final int DOWN = -2, FIRE = -5;

	@Test
	public void friendsOpenAFriendsAlbumAndSendAPrivateMessage() throws Exception {
		Phone phone = new Phone().start();
		phone.account("bob");
		phone.server.addPhoto("bob", Phone.jpeg(), "Bob's dog");
		phone.signUp("alice");

		phone.key(Canvas.KEY_NUM3);
		FriendsListCanvas friends = phone.screen(FriendsListCanvas.class);
		// The canvas draws its list itself, so the entries are read from its private friendList
		// field.
		ScrollList list = (ScrollList) Phone.field(friends, "friendList");
		Phone.waitFor("friends", () -> list.getItemCount() == 1);
		assertEquals("bob", ((FriendItem) list.getItem(0)).getName());

		phone.key(FIRE);
		phone.key(FIRE); // View Album
		AlbumScreen album = phone.screen(AlbumScreen.class);
		Phone.waitFor("bob's album", () -> album.size() == 1 && album.getTitle().equals("Album: bob"));
		phone.command("Back");
		phone.screen(FriendsListCanvas.class);

		phone.key(FIRE);
		// Two DOWNs from the first menu entry, View Album as used above, reach the third, Private
		// Message.
		phone.key(DOWN);
		phone.key(DOWN);
		phone.key(FIRE); // Private Message
		phone.screen(SendMessageView.class);
		assertEquals("bob", ((TextField) phone.item("To:")).getString());
		phone.type("Subject:", "Hi");
		phone.type("Message:", "See you");
		phone.command("Send");
		assertTrue(phone.screen(Alert.class).getString().startsWith("OK"));
		// Server messages are arrays beginning with recipient, sender, subject and body; only
		// those four are compared.
		assertEquals(Arrays.asList("bob", "alice", "Hi", "See you"), Arrays.asList(phone.server.messages.get(0)).subList(0, 4));
		phone.dismiss();
		phone.screen(FriendsListCanvas.class);
		phone.press("SELECT"); // the list answers the window's keys again
		// state 1 is the value the canvas holds with its menu open, so reaching it shows that the
		// window's SELECT button was handled.
		Phone.waitFor("the friends menu", () -> Phone.field(friends, "state").equals(1));
	}
}
