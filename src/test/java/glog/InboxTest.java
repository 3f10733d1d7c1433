/*
 * Walks the inbox through its canvas menu. An empty list shows No Messages, and a message the
 * server delivers appears after Refresh and opens in a message view. A new message is refused with
 * no recipient or an unknown user, then sent to bob. A second delivery shows after another
 * refresh.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import UIPackage.ScrollList;
import inbox.InboxCanvas;
import inbox.MessageView;
import inbox.SendMessageView;

public class InboxTest {
	static final int UP = -1, DOWN = -2, FIRE = -5;

	@Test
	public void inboxShowsNoMessagesViewsAMessageRefusesAnEmptyRecipientSendsAndRefreshes() throws Exception {
		Phone phone = new Phone().start();
		phone.account("bob");
		phone.signUp("alice");

		phone.key(Canvas.KEY_NUM4);
		InboxCanvas inbox = phone.screen(InboxCanvas.class);
		ScrollList list = (ScrollList) Phone.field(inbox, "inboxList");
		Phone.waitFor("an empty inbox", () -> "No Messages".equals(Phone.field(list, "message")));
		phone.server.send("bob", "alice", "Hello", "How are you?");
		// The moves assume the menu reopens where it was left and lists View Message, New Message,
		// Refresh: two DOWNs from the top reach Refresh, two UPs return to View Message, then one
		// DOWN gives New Message and another gives Refresh.
		phone.key(FIRE);
		phone.key(DOWN);
		phone.key(DOWN);
		phone.key(FIRE); // Refresh
		Phone.waitFor("the message", () -> list.getItemCount() == 1);

		phone.key(FIRE);
		phone.key(UP);
		phone.key(UP);
		phone.key(FIRE); // View Message
		phone.screen(MessageView.class);
		// The body item has no label, so Phone.text appends the null label as "null" right before
		// How are you?.
		assertTrue(phone.text(), phone.text().contains("From: bob\nSubject: Hello\nnullHow are you?"));
		phone.command("Back");
		phone.screen(InboxCanvas.class);

		phone.key(FIRE);
		phone.key(DOWN);
		phone.key(FIRE); // New Message
		phone.screen(SendMessageView.class);
		phone.command("Send");
		assertTrue(phone.screen(Alert.class).getString().contains("recipient"));
		phone.dismiss();
		phone.screen(SendMessageView.class);
		phone.type("To:", "nobody");
		phone.command("Send");
		assertTrue(phone.screen(Alert.class).getString().contains("No such user"));
		phone.dismiss();
		phone.screen(SendMessageView.class);
		phone.type("To:", "bob");
		phone.command("Send");
		assertTrue(phone.screen(Alert.class).getString().startsWith("OK"));
		phone.dismiss();
		phone.screen(InboxCanvas.class);
		// Index 1 because the delivery to alice above is message 0; element 0 is the recipient.
		assertEquals("bob", phone.server.messages.get(1)[0]);

		phone.server.send("bob", "alice", "Again", "Second");
		phone.key(FIRE);
		phone.key(DOWN);
		phone.key(FIRE); // Refresh
		Phone.waitFor("two messages", () -> list.getItemCount() == 2);
	}
}
