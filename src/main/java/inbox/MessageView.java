/*
 * Displays a received message as From, Subject and body StringItems on a Form, filled through the
 * setters, and goes back to returnTo on Back. The items are added once in the constructor, so a
 * view can be reused by setting new text.
 */
package inbox;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Shows one private message. Back returns to the screen that opened it.
 */
public final class MessageView extends Form implements CommandListener {
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private StringItem from = new StringItem("From: ", "");
	private StringItem subject = new StringItem("Subject: ", "");
	/**
	 * A null label shows the body text alone, without a caption.
	 */
	private StringItem body = new StringItem(null, "");
	private Display display;
	private Displayable returnTo;

	public MessageView(String title, Display display, Displayable returnTo) {
		super(title);
		this.display = display;
		this.returnTo = returnTo;
		append(from);
		append(subject);
		append(body);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void setSubject(String text) {
		subject.setText(text);
	}

	public final void setFrom(String text) {
		from.setText(text);
	}

	public final void setBody(String text) {
		body.setText(text);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			display.setCurrent(returnTo);
		}
	}
}
