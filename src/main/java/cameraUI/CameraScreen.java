/*
 * Runs the phone camera as a viewfinder on this Form and turns each Capture into an upload or a
 * story shot. start must run before Capture, since capture reads videoControl, and stop closes the
 * player. In story mode, shots collects snapshot byte arrays until there are four. askStoryName
 * then builds a separate form whose Send and Cancel come back to commandAction, and sendStory
 * posts all four. Capture and Send run on new threads because the snapshot and network calls
 * block.
 */
package cameraUI;

import alertUI.Alert;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import main.ScreenManager;

import ports.ServerClient;

import preference.Preferences;
import preference.StoryHistory;

/**
 * "My Camera": a viewfinder and a Capture command. In photo mode each shot goes to the album (or
 * over Bluetooth with Use BT); in story mode four shots go together as one part of a Live Events
 * story whose name is picked from the recent ones or typed.
 */
public final class CameraScreen extends Form implements CommandListener {
	/**
	 * Names equal to this are dropped from the recent stories choice.
	 */
	private static final String EMPTY_STORY = "( empty record )";
	private Command captureCommand = new Command("Capture", Command.OK, 1);
	private Command modeCommand = new Command("Photo/Story", Command.SCREEN, 2);
	private Command backCommand = new Command("Back", Command.BACK, 3);
	private Command sendCommand = new Command("Send", Command.OK, 1);
	private Command cancelCommand = new Command("Cancel", Command.BACK, 2);
	private TextField descriptionField = new TextField("Description", "", 128, TextField.ANY);
	private ScreenManager controller;
	private Display display;
	private Player player;
	private VideoControl videoControl;
	private boolean storyMode;
	private Vector shots = new Vector();
	private Form storyForm;
	private ChoiceGroup recentStories;
	private TextField storyNameField;

	public CameraScreen(ScreenManager controller, Display display) {
		super("My Camera");
		this.controller = controller;
		this.display = display;
		addCommand(captureCommand);
		addCommand(modeCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/** true starts in story mode (four shots), false in photo mode. */
	public final void configure(boolean story) {
		storyMode = story;
		// Switching mode discards any shots taken so far, so a story always starts from shot 1.
		shots.removeAllElements();
		showMode();
	}

	private void showMode() {
		// The shot count is shown from 1: with two shots stored, the title reads shot 3 of 4.
		setTitle(storyMode ? "Story: shot " + (shots.size() + 1) + " of 4" : "My Camera");
	}

	/** Opens the camera with the brand's capture locator, shows the viewfinder and this screen. */
	public final void start() {
		try {
			new Preferences();
			String brand = Preferences.getPhoneBrand();
			// Two phone brands get their own capture locators, one with a fixed RGB565 160x120
			// format; all others use the plain video locator.
			player = Manager.createPlayer(brand.equals("Motorola") ? "capture://video?encoding=rgb565&width=160&height=120"
					: brand.equals("Sony Ericsson") ? "capture://audio_video" : "capture://video");
			player.realize();
			videoControl = (VideoControl) player.getControl("VideoControl");
			deleteAll();
			// USE_GUI_PRIMITIVE returns an Item that can be appended to this Form; the form is
			// emptied first, so repeated starts do not stack viewfinders.
			append((Item) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null));
			append(descriptionField);
			player.start();
			display.setCurrent(this);
		} catch (Exception e) {
			Alert.showError(display, "Camera", e.toString());
		}
	}

	/** Stops and releases the camera. */
	public final void stop() {
		if (player != null) {
			player.close();
			// Clearing player makes a second stop skip the close.
			player = null;
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == captureCommand) {
			new Thread() {
				public void run() {
					capture();
				}
			}.start();
		} else if (c == modeCommand) {
			configure(!storyMode);
		} else if (c == backCommand) {
			stop();
			controller.show(0);
		} else if (c == sendCommand) {
			final String typed = storyNameField.getString().trim();
			// A typed name wins. With the field empty, the selected recent story is used, unless
			// there are none; then the empty typed text falls through to the check below.
			final String name = typed.length() > 0 || recentStories.size() == 0 ? typed
					: recentStories.getString(recentStories.getSelectedIndex());
			if (name.length() == 0) {
				Alert.show(display, "Story", "Please type a story name", storyForm);
				return;
			}
			new Thread() {
				public void run() {
					sendStory(name);
				}
			}.start();
		} else if (c == cancelCommand) {
			shots.removeAllElements();
			showMode();
			display.setCurrent(this);
		}
	}

	private void capture() {
		byte[] shot;
		try {
			// A null snapshot type lets the camera use its default format; high quality passes the
			// stored capture parameters.
			shot = videoControl.getSnapshot(Preferences.isHighQuality() ? Preferences.getCapturePara() : null);
		} catch (Exception e) {
			Alert.showError(display, "Capture", e.toString());
			return;
		}
		if (storyMode) {
			shots.addElement(shot);
			// Shots 1 to 3 only update the title; the fourth opens the naming form.
			if (shots.size() < 4) {
				showMode();
			} else {
				askStoryName();
			}
			return;
		}
		ServerClient client = new ServerClient();
		setTitle("Uploading...");
		if (Preferences.isUseBt()) {
			// In Bluetooth mode the reply of uploadTempImage stays in the title instead of an
			// alert.
			setTitle("Bluetooth: " + client.uploadTempImage(shot));
		} else {
			Alert.showMessage(display, "Upload", client.uploadImageData(shot, descriptionField.getString()));
			setTitle("My Camera");
		}
	}

	/** Shows the recent story names and a field for a new one. */
	private void askStoryName() {
		String[] names = new StoryHistory().getStories();
		recentStories = new ChoiceGroup("Recent stories", Choice.EXCLUSIVE);
		for (int i = 0; i < names.length; i++) {
			if (!names[i].equals(EMPTY_STORY)) recentStories.append(names[i], null);
		}
		storyNameField = new TextField("New story", "", 64, TextField.ANY);
		storyForm = new Form("Send Story");
		storyForm.append(recentStories);
		storyForm.append(storyNameField);
		storyForm.addCommand(sendCommand);
		storyForm.addCommand(cancelCommand);
		storyForm.setCommandListener(this);
		display.setCurrent(storyForm);
	}

	private void sendStory(String name) {
		storyForm.setTitle("Sending...");
		String reply = new ServerClient().submitForm(shots, name, descriptionField.getString());
		// Any reply other than "0" is shown, and the form returns with the shots kept, so Send can
		// be tried again.
		if (!reply.equals("0")) {
			Alert.show(display, "Story", "The story was not sent: " + reply, storyForm);
			return;
		}
		StoryHistory history = new StoryHistory();
		// The name is recorded only after a successful send, so it appears among the recent
		// stories next time.
		history.addStory(name);
		history.saveRecords();
		shots.removeAllElements();
		showMode();
		Alert.show(display, "Story", "Sent to " + name, this);
	}
}
