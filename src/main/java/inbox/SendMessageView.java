/*
 * Collects recipient, subject and body on a Form and posts them through ServerClient.sendMessage
 * on a new thread; setRecipient can prefill the To field. A failed reply is shown over this form
 * so the text can be corrected. A reply starting with OK returns to returnTo and shows the reply
 * there.
 */
package inbox;

import alertUI.Alert;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import ports.ServerClient;

/**
 * Writes a private message. Send posts it for the recipient and shows the server's reply; an
 * empty recipient is refused.
 */
public final class SendMessageView extends Form implements CommandListener {
	private Command sendCommand = new Command("Send", Command.OK, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private TextField recipient = new TextField("To:", "", 128, TextField.ANY);
	private TextField subject = new TextField("Subject:", "", 128, TextField.ANY);
	private TextField body = new TextField("Message:", "", 1000, TextField.ANY);
	private Display display;
	private Displayable returnTo;

	public SendMessageView(String title, Display display, Displayable returnTo) {
		super(title);
		this.display = display;
		this.returnTo = returnTo;
		append(recipient);
		append(subject);
		append(body);
		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void setRecipient(String name) {
		recipient.setString(name);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			display.setCurrent(returnTo);
			return;
		}
		if (c == sendCommand) {
			// Whitespace alone counts as blank, and the trimmed name is what gets sent.
			if (recipient.getString().trim().length() == 0) {
				Alert.show(display, "Error", "Please enter a recipient", this);
				return;
			}
			// The post runs on its own thread so the event thread is not blocked.
			new Thread() {
				public void run() {
					setTitle("Sending...");
					final String reply = new ServerClient().sendMessage(recipient.getString().trim(), subject.getString(), body.getString());
					// The title is reset to the fixed text Send Message, not to the title given at
					// construction.
					setTitle("Send Message");
					// The server's reply starts with OK when the message was stored.
					if (!reply.startsWith("OK")) {
						Alert.show(display, "Send Message", reply, SendMessageView.this);
						return;
					}
					// The list is shown before the alert goes over it: an alert shown straight over
					// this form leaves the phone's text input on its fields, and the list gets no keys.
					display.setCurrent(returnTo);
					// callSerially queues the alert on the event thread after the setCurrent call
					// above, so the alert is placed over returnTo.
					display.callSerially(new Runnable() {
						public void run() {
							Alert.show(display, "Send Message", reply, returnTo);
						}
					});
				}
			}.start();
		}
	}
}
