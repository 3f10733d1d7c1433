/*
 * Lists a user's album photos page by page in an implicit List, each with its thumbnail, and opens
 * one in a PhotoForm. photos and the List's rows are appended together, so an index from
 * getSelectedIndex also indexes photos; setUser clears both before loading. Page loading and
 * descriptor download run on new threads, so the command handler returns at once.
 */
package album;

import alertUI.Alert;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.ScreenManager;

import ports.RemoteFetcher;

import preference.Preferences;

/**
 * A user's album: one row per photo with its thumbnail, PAGE photos at a time. A photo opened goes
 * to a PhotoForm. Back returns to the screen given.
 */
public final class AlbumScreen extends List implements CommandListener {
	private static final int PAGE = 8;
	private Command moreCommand = new Command("More", Command.SCREEN, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Display display;
	private Displayable returnTo;
	private String user;
	private Vector photos = new Vector();

	public AlbumScreen(Display display, Displayable returnTo, ScreenManager controller) {
		super("My Album", Choice.IMPLICIT);
		this.display = display;
		this.returnTo = returnTo;
		addCommand(moreCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/** Shows the album of user from its first photo. */
	public final void setUser(String user) {
		this.user = user;
		photos.removeAllElements();
		deleteAll();
		loadPage();
	}

	/** Loads the photos after the ones already shown, on its own thread. */
	private void loadPage() {
		new Thread() {
			public void run() {
				setTitle("Loading...");
				// The offset is photos.size(), so More asks for the photos after those already
				// listed; after two full pages it requests from 16, PAGE at a time.
				a list = new RemoteFetcher().fetchAlbumList(user, photos.size(), PAGE);
				setTitle("Album: " + user);
				if (list == null) {
					Alert.showError(display, "Album", "Cannot load the album. Please check your Network Settings");
					return;
				}
				Vector entries = list.b("photo");
				// An empty page ends paging with a message and leaves the rows already listed in
				// place.
				if (entries.size() == 0) {
					Alert.showMessage(display, "Album", "No more photos");
					return;
				}
				new Preferences();
				for (int i = 0; i < entries.size(); i++) {
					Photo photo = new Photo(Preferences.getServerUrl(), user, ((a) entries.elementAt(i)).a());
					photo.downloadThumbnail();
					photos.addElement(photo);
					// The row is appended after its thumbnail download so it shows with its image,
					// and it sits at the same index as its entry in photos.
					append(photo.getPhotoId(), photo.getScaledThumbnail());
				}
			}
		}.start();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == moreCommand) {
			loadPage();
		} else if (c == backCommand) {
			display.setCurrent(returnTo);
		} else if (c == List.SELECT_COMMAND && getSelectedIndex() >= 0) {
			final Photo photo = (Photo) photos.elementAt(getSelectedIndex());
			final PhotoForm form = new PhotoForm("Photo", display, this);
			display.setCurrent(form);
			new Thread() {
				public void run() {
					photo.downloadDescriptor();
					form.showPhoto(photo, form.getWidth());
				}
			}.start();
		}
	}
}
