/*
 * Shows a live camera preview and records video clips from it, then uploads each clip. initPlayer
 * creates a media Player for a capture locator chosen from the brand preference, takes its
 * VideoControl and RecordControl, and appends the preview item to the form. Recording writes into
 * a RecordBuffer. stopRecording copies the buffer into videoData, uploadVideo sends videoData
 * either to the Bluetooth server or through ServerClient, and discardBuffer drops the buffer.
 * commandAction runs these steps on background threads and swaps the soft-key commands. The
 * recording flag is shared with RecordLoop, which repeats clips until Stop clears it.
 */
package mediaCapture;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

import alertUI.Alert;

import main.ScreenManager;

import ports.FileUploader;
import ports.ServerClient;

import preference.Preferences;
import preference.SetupWizard;

/**
 * CameraForm class
 * Concept of <code>Form</code> to capture the Video using the CameraForm
 * Class handles all the events and user related activities
 * Uses <code>Preferences</code> in order to determine the settings to be used
 */
public final class CameraForm extends Form implements CommandListener {
	/**
	 * The settings are read through static Preferences getters throughout; this instance is
	 * replaced every time a form is constructed.
	 */
	private static Preferences preferences;
	
	/**
	 * Created once, in initPlayer. Sleep stops and deallocates it but leaves the reference set, so
	 * Wake takes the prefetch/start path instead of building a new player.
	 */
	private Player player;
	
	private VideoControl videoControl;
	
	/**
	 * This is null if the player offers no RecordControl. startRecording then fails inside its try
	 * block and shows the "Dead Start" alert.
	 */
	private RecordControl recordControl;
	
	/**
	 * The commands are static, so each constructor rebuilds them. commandAction matches the
	 * received command against these fields by reference.
	 */
	private static Command startCommand;

	private static Command stopCommand;

	private static Command optionsCommand;
	
	private static Command sleepCommand;

	private static Command wakeCommand;
	
	private static Command exitCommand;
		
	private static Command loopCommand;
	
	/**
	 * Incremented on every upload attempt and used to number the names, such as "video1.3gp" or
	 * "My Video 1".
	 */
	private int videoCount = 0;
	
	private Display display;

	/**
	 * Created in the constructor and set to null by discardBuffer. startRecording creates a new
	 * one when it finds the field null.
	 */
	private RecordBuffer recordBuffer;

	private ScreenManager mainController;	
	
	/**
	 * A copy of the buffer taken by stopRecording. It is what uploadVideo sends, and it outlives
	 * discardBuffer.
	 */
	private byte[] videoData;
	
	/**
	 * Set by Loop and Start and cleared by Stop. RecordLoop polls it through isRecording to decide
	 * whether to record another clip.
	 */
	private boolean recording = false;

	private SetupWizard setupWizard;

	/**
	 * Creates a CameraForm 
	 * @param mainController MainController to control and switch between forms
	 * @param display Display to be referenced
	 */
	public CameraForm( final ScreenManager mainController, final Display display) {
		super("Camera");
		this.display = display;
		this.mainController = mainController;
		// set the Preferences
		preferences = new Preferences();
		// comment textfield
		TextField textfield = new TextField("Comment", "", 128, TextField.ANY);
		// create the SetupWizard for this form
		setupWizard = new SetupWizard(display, this, this);
		// add the Stop command
		stopCommand = new Command("Stop", Command.OK, 1);
		// Customize the Menu for this product according to its interface and style guide
		if (Preferences.getPhoneBrand().equals("Nokia")){
			// update the commands
			startCommand = new Command("Start", Command.OK, 1);
			// The two branches give the commands different types: this one uses OK for Start,
			// Sleep and Wake and CANCEL for Options, and the other branch swaps those. The type
			// and the priority number decide how the device places each command on its keys.
			loopCommand = new Command("Loop", Command.OK, 1);
			optionsCommand = new Command("Options", Command.CANCEL, 3);
			sleepCommand = new Command("Sleep", Command.OK, 2);
			wakeCommand = new Command("Wake Up", Command.OK, 2);
			// Nokia uses this label for its command
			exitCommand = new Command("Main Menu", Command.OK, 4);
		} else {
			// update the commands
			startCommand = new Command("Start", Command.CANCEL, 1);
			loopCommand = new Command("Loop", Command.OK, 1);			
			optionsCommand = new Command("Options", Command.OK, 3);
			sleepCommand = new Command("Sleep", Command.CANCEL, 2);
			wakeCommand = new Command("Wake Up", Command.CANCEL, 2);
			// Default Command to exit
			exitCommand = new Command("Exit", Command.CANCEL, 4);
		}
		// Add the commands
		this.addCommand(startCommand);
		this.addCommand(optionsCommand);
		this.addCommand(exitCommand);
		// Stop is not added here. It replaces Start only after a recording begins, and Wake
		// appears only after Sleep.
		this.addCommand(sleepCommand);
		this.addCommand(loopCommand);
		
		this.setCommandListener(this);
		new ServerClient();
		this.recordBuffer = new RecordBuffer();
		// Runs last, so the commands, the listener and the buffer already exist when the preview
		// is attached.
		this.initPlayer();
	}

	/**
	 * Initiate the player to capture the video using the VideoControl
	 * Depending upon the PhoneBrand specified, a unique initiation string can be provided
	 */
	private void initPlayer() {
		try {
			String target = "";
			// A null player means this is the first start. Otherwise it is a wake after
			// stopPlayer, and the existing player is reused.
			if (player == null) {
				new Preferences();
				// One brand gets an explicit rgb565 160x120 video locator and another gets the
				// combined audio_video locator. Every other brand, including the one checked
				// first, uses the plain video locator.
				if (!Preferences.getPhoneBrand().equals("Nokia")) {
					if (Preferences.getPhoneBrand().equals("Motorola")) {
						target = "capture://video?encoding=rgb565&width=160&height=120";
					} else if
					(Preferences.getPhoneBrand().equals("Sony Ericsson")) { 
						// SONYERICSSON
						target = "capture://audio_video";
					} else {
						target = "capture://video";
					}
				} else {
					target = "capture://video";
				}
				// create the player with the given parameters
				player = Manager.createPlayer(target);
				// The player must be realized before getControl can return its controls.
				player.realize();
				this.videoControl = (VideoControl) player.getControl("VideoControl");
				recordControl=(RecordControl) player.getControl("RecordControl");
				// get the video control object and attach it to the form
				if (videoControl != null ) {
					// initDisplayMode with USE_GUI_PRIMITIVE and null returns an lcdui Item, which
					// is appended as the preview. This happens only on first creation, so a wake
					// never adds a second preview.
					this.append((Item) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null));
				} // end if
				player.start();
			} else {
				// After deallocate the player is back in the realized state, so it is prefetched
				// and then started again.
				player.prefetch();
				player.start();
			} // end if
		} catch (Exception init_ex) {
			// Any creation or start failure becomes an alert. The fields keep whatever was
			// assigned before the failure.
			Alert.showError(this.display, "Dead Init", init_ex.toString());
			System.out.println("Exception: " + init_ex.toString());
		} // end try-catch
	} // end initPlayer()

	/**
	 * Stops the player and deallocates its resources
	 */
	private void stopPlayer() {
		try {
			player.stop();
			// Deallocating releases the capture resources. The player object stays referenced for
			// the next wake.
			player.deallocate();
		} catch (Exception ex) {
			Alert.showMessage(this.display, "Error", ex.toString());
		} // end try-catch
	} // end stopPlayer()

	/**
	 * Method to start recording 
	 * Starts the RecordControl object and includes the preferences (settings) necessary
	 */
	public void startRecording() {
		try {
			// if the ByteBuffer stream is not initialized, create one now
			if (recordBuffer == null) {
				recordBuffer = new RecordBuffer();
			} // end if
			// The stream is set again before every startRecord, because discardBuffer may have
			// replaced the buffer since the last clip.
			recordControl.setRecordStream(recordBuffer);
			recordControl.startRecord();
		} catch (Exception ex){
			Alert.showError(this.display, "Dead Start", ex.toString() + "\n" + ex.getMessage());
		} // end try-catch
	} // end startRecording()

	/**
	 * Method to stop recording
	 * Stop the recording and get the data into a byte[]
	 */
	public void stopRecording() {
		try {
			// commit ends the recording and flushes it to the stream. The byte array is copied
			// only after that, and the title shows the size, for example "Got.20480".
			recordControl.commit();
			videoData = recordBuffer.toByteArray();
			this.setTitle("Got." + recordBuffer.size());
		} catch (Exception ex) {
			Alert.showError(this.display, "Dead Stop", ex.toString() + "\n" + ex.getMessage());
		} // end try-catch
	} // end stopRecording()

	/**
	 * Method to upload the recording to the destination as per the preferences
	 */
	public void uploadVideo(){
		try {
			// The count rises before the transfer, so a failed upload still uses up a number.
			videoCount++;
			ServerClient serverClient = new ServerClient();
			FileUploader uploader = new FileUploader();
			new Preferences();
			// With Bluetooth enabled, the clip goes to the Bluetooth server as "videoN.3gp" of
			// type video/3gpp, and the early return skips the gc call. Otherwise it goes through
			// ServerClient as "My Video N".
			if(Preferences.isUseBt()){
				uploader.upload(Preferences.getBtServer(),  "video" + videoCount + ".3gp", "video/3gpp", videoData);
				this.setTitle("Done Bting...");
				return;
			} else {
				this.setTitle("Uploading...");		
				serverClient.uploadVideoData(videoData, "My Video " + videoCount);
				this.setTitle("Done Uploading...");
			}
			System.gc();
		} catch (Exception ex) {
			Alert.showError(this.display, "Dead Upload", ex.toString() + "\n" + ex.getMessage());
		} // end try-catch		
	} // end uploadVideo() 

	/**
	 * Method to free up resources and memory after the recordings are uploaded
	 */
	public void discardBuffer(){
		if (recordBuffer != null) {
			// releaseBuffer drops the internal array. Setting the field to null makes the next
			// startRecording create a fresh buffer.
			recordBuffer.releaseBuffer();
		}
		recordBuffer = null;
		System.gc();
	}
	
	/**
	 * Action handler for the recording
	 */
	public void commandAction(final Command command, final Displayable displayable){
		// start a recording for a set duration
		if (command == loopCommand) {
			// Unlike Start, this branch does not swap any commands. The loop keeps running until
			// the recording flag is cleared.
			recording = true;
			new Thread(new RecordLoop(this)).start();
		} // end if
		// This is a separate if, not part of the else-if chain below, so only one of the two
		// commands can match.
		if (command == startCommand) {
			recording = true;
			// Recording starts on its own thread so that the UI event thread returns at once.
			new Thread(new Runnable() {
				public void run() {
					try {
						startRecording();
					} catch (Exception ex) {
						Alert.showError(display, "Dead Capture", ex.toString());
					} // end try-catch					
				}
			}).start();
			// Start is replaced by Stop, so only one of the two is offered at a time.
			this.removeCommand(startCommand);
			this.addCommand(stopCommand);				
		} else if (command == stopCommand) {
			// Clearing the flag also ends a running RecordLoop, but only after its current clip,
			// because the loop checks the flag only before each clip.
			recording = false;
			// stopRecording must run before discardBuffer because it reads recordBuffer. All three
			// steps run in order on one background thread.
			new Thread(new Runnable() {
				public void run() {
					stopRecording();
					uploadVideo();
					discardBuffer();
				} // end run()	
			}).start();
			// reset the buttons label
			this.removeCommand(stopCommand);
			this.addCommand(startCommand);
		} else if(command == exitCommand) {
			// Hands control back to the ScreenManager with index 0.
			mainController.show(0);
		} else if (command == optionsCommand) {
			display.setCurrent(setupWizard);
		} else if (command == sleepCommand) {
			// Start and Sleep are removed while the player is stopped, so the only way back is
			// Wake.
			this.stopPlayer();
			this.removeCommand(startCommand);
			this.removeCommand(sleepCommand);
			this.addCommand(wakeCommand);
		} else if (command == wakeCommand) {
			// The player is non-null here, so initPlayer only prefetches and starts it again.
			this.initPlayer();
			this.addCommand(startCommand);
			this.addCommand(sleepCommand);
			this.removeCommand(wakeCommand);
		} // end if
	} // end commandAction

	/**
	 * Returns the display of the given form
	 */
	static Display getDisplay(CameraForm form) {
		// Static accessors that RecordLoop uses to read the form's state.
		return form.display;
	}

	/**
	 * Tells whether the given form is still recording
	 */
	static boolean isRecording(CameraForm form) {
		return form.recording;
	}
	
}
