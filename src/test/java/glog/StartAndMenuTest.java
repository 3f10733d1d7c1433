package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartAndMenuTest {

	@Test
	public void firstRunShowsSignUpThenMenuOnceAnAccountIsSaved() throws Exception {
		Phone phone = new Phone().start();
		assertTrue(phone.current() instanceof signup.SignupScreen);
		phone.signUp("alice");
		phone.restart();
		Phone.waitFor("menu after restart", () -> phone.current() instanceof main.IconMenuCanvas);
		assertEquals("alice", preference.Preferences.getUsername());
	}
}
