/*
 * Uses one phone for all steps, so each step starts where the previous one left it. step0 works on
 * the stored story history alone, and step1 sees the first-run sign-up screen and Settings. step2
 * saves an account through Settings and proves a restart reads it back, and step3 moves around the
 * icon menu and exits. No account exists until step2, which is why step1 must run before it.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import main.IconMenuCanvas;
import preference.Preferences;
import preference.SetupWizard;
import preference.StoryHistory;
import signup.SignupScreen;

/** One phone, no server: the first run, Settings, then the menu. The steps run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndMenuTest {
	/**
	 * Static because the BeforeClass method starts it once for all steps.
	 */
	static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = new Phone().start();
	}

	@Test
	public void step0StoryHistoryKeepsTenNewestFirstWithoutRepeats() throws Exception {
		StoryHistory history = new StoryHistory();
		// Twelve adds keep the ten newest, story 12 down to story 3; adding story 5 again moves it
		// to the front instead of repeating it, giving story 5, 12, 11, 10, 9, 8, 7, 6, 4 and 3.
		for (int i = 1; i <= 12; i++) history.addStory("story " + i);
		history.addStory("story 5");
		history.saveRecords();
		// A new StoryHistory reads what saveRecords wrote, so the checks are on stored records.
		String[] stories = new StoryHistory().getStories();
		assertEquals(10, stories.length);
		assertEquals("story 5", stories[0]);
		assertEquals("story 12", stories[1]);
		assertEquals("story 3", stories[9]);
		assertEquals(10, new java.util.HashSet<String>(java.util.Arrays.asList(stories)).size());
	}

	@Test
	public void step1FirstRunShowsSignUpAndSettingsBackReturnsThere() throws Exception {
		assertTrue(phone.current() instanceof SignupScreen);
		phone.command("I have an account");
		phone.screen(SetupWizard.class);
		phone.command("Back");
		phone.screen(SignupScreen.class);
	}

	@Test
	public void step2SettingsRefusesBadAccountsAndSavesAGoodOneToRms() throws Exception {
		phone.command("I have an account");
		phone.screen(SetupWizard.class);
		// Each row is a username, a password and the part of the alert text expected: a guest
		// name, an empty name and a three-letter password are refused, while the four-letter
		// password below is accepted.
		String[][] refused = {{"guest", "secret", "'guest' account is not allowed"}, {"", "secret", "Please Enter a username"}, {"carol", "abc", "too short"}};
		for (int i = 0; i < refused.length; i++) {
			phone.type("Username", refused[i][0]);
			phone.type("Password", refused[i][1]);
			phone.command("Submit");
			Alert alert = phone.screen(Alert.class);
			assertTrue(alert.getString(), alert.getString().contains(refused[i][2]));
			phone.dismiss();
			phone.screen(SetupWizard.class);
		}
		phone.type("Username", "carol");
		phone.type("Password", "abcd");
		phone.command("Submit");
		IconMenuCanvas before = phone.screen(IconMenuCanvas.class);

		// Changing the username in memory before restart shows that the values checked afterwards
		// come from RMS.
		Preferences.setUsername("somebody else");
		phone.restart();
		assertEquals("carol", Preferences.getUsername());
		assertEquals("abcd", Preferences.getPassword());
		Phone.waitFor("a new menu", () -> phone.current() instanceof IconMenuCanvas && phone.current() != before);
	}

	@Test
	public void step3MenuArrowsWrapAndKeysOpenTheirScreens() throws Exception {
		IconMenuCanvas menu = phone.screen(IconMenuCanvas.class);
		// Each pair is a key code and the menu's selected index expected after it; wrapping shows
		// where -1 takes 1 to 7 and -4 takes 8 to 0.
		int[][] moves = {{-1, 1}, {-1, 7}, {-3, 6}, {-3, 5}, {-2, 8}, {-4, 0}, {-4, 1}, {-2, 4}};
		for (int i = 0; i < moves.length; i++) {
			phone.key(moves[i][0]);
			int expected = moves[i][1];
			Phone.waitFor("selection " + expected, () -> Phone.field(menu, "selected").equals(expected));
		}
		phone.key(-4); // 5: My Settings
		phone.key(-5);
		phone.screen(SetupWizard.class);
		phone.command("Back");
		phone.screen(IconMenuCanvas.class);

		phone.key(Canvas.KEY_NUM6);
		phone.screen(SetupWizard.class);
		phone.command("Back");

		phone.screen(IconMenuCanvas.class);
		// Taps 10 pixels from the right edge, halfway down the area below the top 32 pixels, e.g.
		// y = 32 + 288 / 2 = 176 on a 320-pixel screen; Settings is expected to open.
		phone.display().pointerPressed(menu.getWidth() - 10, 32 + (menu.getHeight() - 32) / 2);
		phone.display().pointerReleased(menu.getWidth() - 10, 32 + (menu.getHeight() - 32) / 2);
		phone.screen(SetupWizard.class);
		phone.command("Back");
		phone.screen(IconMenuCanvas.class);

		phone.key(Canvas.KEY_POUND);
		// KEY_POUND is expected to end the MIDlet, after which Glog is no longer the current one.
		Phone.waitFor("exit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof main.Glog));
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof main.Glog);
	}
}
