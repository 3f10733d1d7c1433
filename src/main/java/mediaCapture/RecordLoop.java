/*
 * While the form's recording flag stays set, records one 30-second clip after another, uploads
 * each clip on its own thread and discards the buffer.
 */
package mediaCapture;

import alertUI.Alert;

/**
 * Records clips of 30 seconds in a row and uploads each one while the form is recording
 */
final class RecordLoop implements Runnable {

	private final CameraForm form;

	RecordLoop(CameraForm form) {
		this.form = form;
	} // end constructor

	public void run() {
		// The flag is checked only before each clip starts.
		while(CameraForm.isRecording(form)) {
			try {
				form.startRecording();
				Thread.currentThread().sleep(30000);
				form.stopRecording();
				new Thread(new Runnable() {
					public void run() {
						form.uploadVideo();
					} // end run 
				}).start();
				form.discardBuffer();
			}catch (Exception ex){
				Alert.showError(CameraForm.getDisplay(form), "Dead Upload", ex.toString() + "\n" + ex.getMessage());
			} // end try-catch
		}
	} // end run()

} // end RecordLoop
