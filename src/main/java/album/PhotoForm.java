/*
 * Shows one photo with its upload date, description and comments, and lets the user post a
 * comment, refresh or go back. showPhoto loads the image on a background thread and only then
 * records the owner and photo id, which the submit path needs, so posting works only after a
 * successful load. Refresh downloads the descriptor again, clears the form and runs showPhoto
 * again.
 */
package album;

import alertUI.Alert;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import ports.ServerClient;
import preference.Preferences;

public final class PhotoForm extends Form implements CommandListener {
	private Command submitCommand, backCommand, refreshCommand;
	private TextField commentField;
	private Displayable returnTo;
	private Display display;
	private String ownerName = null;
	private String photoId = null;
	/**
	 * Index returned by append for the comment field; submit deletes the field at this index and
	 * appends it again so it stays below the newest comment.
	 */
	private int commentFieldIndex;
	private Photo photo = null;
	
	public PhotoForm(String title, Display display, Displayable returnTo) {
		super(title);
		
		submitCommand = new Command("Submit", Command.OK, 1);
		backCommand = new Command("Back", Command.CANCEL, 1);
		refreshCommand = new Command("Refresh", Command.CANCEL, 2);
		commentField = new TextField("Post Comment:", "", 500, TextField.ANY);
		
		this.addCommand(submitCommand);
		this.addCommand(backCommand);
		this.addCommand(refreshCommand);
		this.setCommandListener(this);
		this.display = display;
		this.returnTo = returnTo;
	}
	
	public final void showPhoto(final Photo photo, final int width) {
		this.photo = photo;
		// No thread is started here, so on a first call ownerName and photoId stay null and submit
		// answers with the "Bad Photo" alert.
		if (photo == null) {
			this.setTitle("Error");
			this.append("Photo Cannot be Loaded");
			return;
		}
		
		(new Thread() {
			private final Form form = PhotoForm.this;
			
			public final void run() {
				form.setTitle("Loading Image...");
				Image image = null;
				try {
					image = photo.loadImage(width);
				}
				catch (Exception e) {
					form.append("Cannot Download Image. Please check your Network Settings");
					form.setTitle("Network Error");
					return;					
				}
				if (image == null) {
					form.append("Cannot Download Image. Please check your Network Settings");
					form.setTitle("Network Error");
					return;					
				}
				form.append(image);
				// Set only after the image arrived; a failed load returns early and leaves these
				// unset.
				ownerName = photo.getUserName();
				photoId = photo.getPhotoId();
				form.append(new StringItem("Uploaded: ", photo.getUploadDate()));
				form.append(new StringItem("Description: ", photo.getDescription()));
				
				
				Vector comments = photo.getCommentItems();
				for (int i = 0; i < comments.size(); ++i) {
					form.append((StringItem)comments.elementAt(i));
				}
				
				form.setTitle("Loading Completed");
				commentFieldIndex = form.append(commentField);
			}//end method run
		}).start();//end new Thread
	}//end method showPhoto
	
	public final void commandAction(Command c, Displayable d) {
		if (c.equals(submitCommand)) {
			// Comments shorter than five characters are rejected, e.g. "nice" (4) shows the alert
			// and nothing is posted.
			if (commentField.getString().length() < 5) {
				Alert.show(display,
					   "Too few characters",
					   "Please enter at least 5 characters in the comment box",
					   this);
				return;
			}//end if
			if (ownerName == null || photoId == null) {
				Alert.show(display,
						"Bad Photo",
						"Please Refresh this image. Owner is not found due to lost of connnection.",
						this);
				return;
			}
			(new Thread() {
				private final Form form = PhotoForm.this;
				
				public final void run() {
					ServerClient client = new ServerClient();
					
					form.setTitle("Posting Comment...");
					client.postComment(ownerName,
									photoId,
									commentField.getString());
					
					// The field is removed first so the echoed comment lands above it; the new
					// index is saved at the next append.
					form.delete(commentFieldIndex);
					
					new Preferences();
					form.append(new StringItem(Preferences.getUsername() + ": ", commentField.getString()));
					commentFieldIndex = form.append(commentField);
					form.setTitle("Comment Posted");
					
					// Updates the photo's descriptor with the new comment; the form itself is not
					// rebuilt until a refresh.
					photo.downloadDescriptor();
					// Cleared last because the post and the local echo both read the field's text.
					commentField.setString("");
				}
			}).start();
			
			return;
			
		}
		
		if (c.equals(backCommand)) {
			display.setCurrent(returnTo);
			return;
		}
		
		if (c.equals(refreshCommand)) {
			refresh();
		}
	}//end commandAction
	
	private void refresh() {
		(new Thread() {
			private final Form form = PhotoForm.this;
				
			public final void run() {				
				form.setTitle("Refreshing...");
				photo.downloadDescriptor();
				// showPhoto only appends, so without clearing the old image and comments would
				// appear twice.
				form.deleteAll();
				showPhoto(photo, form.getWidth());
			}
		}).start();
	}
}
