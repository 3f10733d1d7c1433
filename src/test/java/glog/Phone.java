/*
 * Drives Glog in MicroEmulator inside the test JVM. The constructor starts a local MediaServer and
 * routes the app's HTTP through it as a proxy, start() launches the MIDlet, and the other methods
 * act on the current Displayable through the emulator's DisplayAccess as a user would. Because the
 * app works on its own threads, every step that changes screens is followed by screen() or
 * waitFor(), which poll until the expected state appears. The proxy settings are JVM-wide, so the
 * most recently built Phone receives all app traffic.
 */
package glog;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import standin.BluetoothGlue;
import standin.MediaServer;

/** Runs Glog in MicroEmulator (Headless) in this JVM, with the stand-in media server. */
final class Phone {
	final MediaServer server = new MediaServer();

	Phone() throws Exception {
		// Port 0 lets the server pick a free port, which it returns; the proxy properties then
		// send every HTTP request of the app, whatever host it names, to this server.
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/** Starts Glog; returns once it shows its first screen. */
	Phone start() throws Exception {
		// --appclassloader system loads the app with the test's class loader, so tests can cast
		// screens to the app's classes and read their fields; with a separate loader those casts
		// and isInstance checks would fail.
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--impl", BluetoothGlue.class.getName(), "main.Glog"});
		// Headless.main returns before the MIDlet shows anything, so this waits for Glog to be the
		// current MIDlet and to have a screen.
		waitFor("first screen", () -> MIDletBridge.getCurrentMIDlet() instanceof main.Glog && current() != null);
		return this;
	}

	/** Signs up name (password "secret") through the sign-up screen; returns at the menu. */
	Phone signUp(String name) throws Exception {
		type("Username", name);
		type("Password", "secret");
		type("Password again", "secret");
		type("E-mail", name + "@example.org");
		command("Sign Up");
		waitFor("the menu", () -> current() instanceof main.IconMenuCanvas);
		return this;
	}

	/** An account already on the server, as another phone would have made it. */
	void account(String name) {
		server.signup(name, "secret", "secret", name + "@example.org");
	}

	/** Runs startApp again as if Glog were started anew, with Preferences read from RMS. */
	void restart() throws Exception {
		// Clearing the private static initialized flag makes Preferences load again from RMS when
		// startApp reads it, rather than keep its values in memory.
		Field initialized = preference.Preferences.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
		MIDletBridge.getMIDletAccess().startApp();
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	Displayable current() {
		return display().getCurrent();
	}

	void key(int code) {
		display().keyPressed(code);
	}

	/** Presses the phone's button of that name by the window's path, its input method. */
	void press(String name) {
		// Unlike key(), which calls keyPressed on the display directly, this goes through the
		// input method the emulator window uses, pressing then releasing the named button with no
		// character.
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (Object button : DeviceFactory.getDevice().getButtons()) {
			if (((J2SEButton) button).getName().equals(name)) {
				input.buttonPressed((J2SEButton) button, '\0');
				input.buttonReleased((J2SEButton) button, '\0');
				return;
			}
		}
		fail("no button " + name);
	}

	/** Fires the command of the current screen with that label. */
	void command(String label) throws Exception {
		Displayable screen = current();
		// getCommands is not public on Displayable, so it is reached by reflection; the first
		// command with an equal label is fired on the display, and a missing label fails the test
		// with the screen's title.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = (Vector) getCommands.invoke(screen);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				display().commandAction(c, screen);
				return;
			}
		}
		fail("no command " + label + " on " + screen.getTitle());
	}

	/** Dismisses the alert on the screen. */
	void dismiss() throws Exception {
		display().commandAction(javax.microedition.lcdui.Alert.DISMISS_COMMAND, screen(javax.microedition.lcdui.Alert.class));
	}

	/** Types text into the field labelled label of the current form. */
	void type(String label, String text) {
		((TextField) item(label)).setString(text);
	}

	/**
	 * Finds the first item whose label equals label; calling equals on label keeps unlabelled
	 * items from throwing. The current screen must be a Form, or the cast fails.
	 */
	Item item(String label) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			if (label.equals(form.get(i).getLabel())) return form.get(i);
		}
		throw new AssertionError("no item " + label + " on " + form.getTitle());
	}

	/** The labels and texts of the current form's string items, one per line. */
	String text() {
		// Label and text are appended with no separator, and a null label appends "null"; for
		// example, an unlabelled item with text Hi gives nullHi.
		StringBuilder all = new StringBuilder();
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof StringItem) {
				all.append(form.get(i).getLabel()).append(((StringItem) form.get(i)).getText()).append('\n');
			}
		}
		return all.toString();
	}

	/** The screen that becomes current and is of type kind. */
	<T> T screen(Class<T> kind) throws Exception {
		// Fails after the 20-second wait if no screen of that type comes up; otherwise the screen
		// found is returned cast to that type.
		waitFor(kind.getSimpleName(), () -> kind.isInstance(current()));
		return kind.cast(current());
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 20 seconds, checking the condition before the first sleep,
		// so a condition already true returns at once; an exception from the condition ends the
		// wait and fails the test.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (condition.call()) return;
		}
		fail("timed out waiting for " + what);
	}

	/** A small JPEG picture, as another phone would upload it. */
	static byte[] jpeg() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A new BufferedImage is all black, so this is a black 120 by 90 picture encoded as JPEG
		// by ImageIO.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpeg", out);
		return out.toByteArray();
	}

	/** Reads a private field of the app, for state that no screen shows. */
	static Object field(Object owner, String name) throws Exception {
		Class<?> c = owner.getClass();
		while (!Arrays.asList(c.getDeclaredFields()).stream().anyMatch(f -> f.getName().equals(name))) c = c.getSuperclass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
