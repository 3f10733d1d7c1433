/*
 * Builds lcdui alerts that stay up until dismissed and places them on the given Display. The four
 * entry points differ only in AlertType and, for show, in taking an explicit next screen.
 */
package alertUI;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Shows modal alerts. show goes on to the given screen when dismissed; the others return to the
 * screen that was current.
 */
public final class Alert {

	public static void show(Display display, String title, String text, Displayable next) {
		display.setCurrent(create(title, text, AlertType.INFO), next);
	}

	public static void showError(Display display, String title, String text) {
		display.setCurrent(create(title, text, AlertType.ERROR));
	}

	public static void showMessage(Display display, String title, String text) {
		display.setCurrent(create(title, text, AlertType.INFO));
	}

	public static void showAlert(Display display, String title, String text) {
		display.setCurrent(create(title, text, AlertType.WARNING));
	}

	private static javax.microedition.lcdui.Alert create(String title, String text, AlertType type) {
		javax.microedition.lcdui.Alert alert = new javax.microedition.lcdui.Alert(title, text, null, type);
		// FOREVER keeps the alert up until the user dismisses it, so the text cannot time out
		// before it is read.
		alert.setTimeout(javax.microedition.lcdui.Alert.FOREVER);
		return alert;
	}
}
