/*
 * Collects a username, two password entries and an e-mail address, then sends them with the
 * platform name to ServerClient.signupRequest on a new thread. An OK reply stores the credentials
 * in Preferences and shows controller screen 0. Any other reply, including null, is shown in an
 * alert that returns to this form. The second command shows controller screen 6 and sets
 * setRestartOnBack(true) on controller.settingsScreen.
 */
package signup;

import alertUI.Alert;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import main.ScreenManager;

import ports.ServerClient;

import preference.Preferences;

/**
 * First-run screen: creates an account on the server. An account made elsewhere is typed in
 * Settings, whose Back then returns here.
 */
public final class SignupScreen extends Form implements CommandListener {
	private Command signupCommand = new Command("Sign Up", Command.OK, 1);
	private Command settingsCommand = new Command("I have an account", Command.SCREEN, 2);
	private Command exitCommand = new Command("Exit", Command.EXIT, 3);
	private TextField usernameField = new TextField("Username", "", 128, TextField.ANY);
	private TextField passwordField = new TextField("Password", "", 128, TextField.PASSWORD);
	private TextField password2Field = new TextField("Password again", "", 128, TextField.PASSWORD);
	private TextField emailField = new TextField("E-mail", "", 128, TextField.EMAILADDR);
	private Display display;
	private ScreenManager controller;

	public SignupScreen(Display display, ScreenManager controller) {
		super("Sign Up");
		this.display = display;
		this.controller = controller;
		append(usernameField);
		append(passwordField);
		append(password2Field);
		append(emailField);
		addCommand(signupCommand);
		addCommand(settingsCommand);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == signupCommand) {
			// The request runs on its own thread so the event thread is not blocked.
			new Thread() {
				public void run() {
					signup();
				}
			}.start();
		} else if (c == settingsCommand) {
			controller.show(6);
			controller.settingsScreen.setRestartOnBack(true);
		} else if (c == exitCommand) {
			controller.show(9);
		}
	}

	private void signup() {
		setTitle("Signing up...");
		String reply = ServerClient.signupRequest(usernameField.getString(), passwordField.getString(),
				password2Field.getString(), emailField.getString(), "" + System.getProperty("microedition.platform"));
		setTitle("Sign Up");
		// The server's reply starts with OK when it made the account.
		if (reply == null || !reply.startsWith("OK")) {
			// Concatenating the reply with an empty string lets a null reply show as the text null
			// instead of throwing.
			Alert.show(display, "Sign Up", "" + reply, this);
			return;
		}
		// SignupConnection sends the name trimmed and in lower case, the password trimmed: keep them so.
		Preferences preferences = new Preferences();
		Preferences.setUsername(usernameField.getString().trim().toLowerCase());
		Preferences.setPassword(passwordField.getString().trim());
		// One save call comes after both setters, so it covers the name and the password together,
		// and screen 0 is shown only after it.
		preferences.save();
		controller.show(0);
	}
}
