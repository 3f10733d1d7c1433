/*
 * Checks sign-up: a taken name gives an alert with the server's reply and leaves the sign-up
 * screen open, and a free name creates the account and stores name and password in Preferences.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import preference.Preferences;
import signup.SignupScreen;

public class SignupTest {

	@Test
	public void signUpMakesTheAccountAndARefusalShowsTheServersReply() throws Exception {
		Phone phone = new Phone().start();
		phone.account("bob");
		phone.type("Username", "bob");
		phone.type("Password", "secret");
		phone.type("Password again", "secret");
		phone.type("E-mail", "bob@example.org");
		phone.command("Sign Up");
		assertTrue(phone.screen(Alert.class).getString().contains("taken"));
		phone.dismiss();
		phone.screen(SignupScreen.class);

		// The password goes to the server and into Preferences as typed, capitals kept.
		phone.type("Username", "alice");
		phone.type("Password", "SeCret");
		phone.type("Password again", "SeCret");
		phone.type("E-mail", "alice@example.org");
		phone.command("Sign Up");
		phone.screen(main.IconMenuCanvas.class);
		assertEquals("alice", Preferences.getUsername());
		assertEquals("SeCret", Preferences.getPassword());
		// A second sign-up for alice is refused as taken, which proves the first reached the
		// server.
		assertTrue(phone.server.signup("alice", "x", "x", "x").contains("taken"));
	}
}
