/*
 * Pages through the newest comments from the server into an implicit List and shows an upload's
 * details on selection. rows keeps each raw String[] at the same index as its List entry, so a
 * selected index finds the owner and upload id in row[0] and row[1]. onShow clears and reloads,
 * while More appends the next page. Network work runs on new threads. The shared Back command
 * returns to this list from the details form, and from the list to controller screen 0.
 */
package community;

import alertUI.Alert;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import main.ScreenManager;

import ports.Comment;
import ports.CommentList;
import ports.ServerClient;

/**
 * "My Community": the newest comments on everybody's uploads, with the upload's thumbnail. A row
 * is owner, upload id, sender, message and date, as ServerClient.listComments gives it. A row
 * opened shows the upload's description and comments.
 */
public final class CommunityScreen extends List implements CommandListener {
	private Command moreCommand = new Command("More", Command.SCREEN, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Display display;
	private ScreenManager controller;
	private Vector rows = new Vector();
	private Form details;

	public CommunityScreen(Display display, Displayable returnTo, ScreenManager controller) {
		super("My Community", Choice.IMPLICIT);
		this.display = display;
		this.controller = controller;
		addCommand(moreCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/** Loads the first page again. */
	public final void onShow() {
		dispose();
		loadPage();
	}

	/** Drops what was loaded. */
	public final void dispose() {
		rows.removeAllElements();
		deleteAll();
	}

	/** Loads the page that starts after the rows already shown, on its own thread. */
	private void loadPage() {
		new Thread() {
			public void run() {
				setTitle("Loading...");
				ServerClient client = new ServerClient();
				// The offset is rows.size(), so a second page starts where the first ended.
				String[][] page = client.listComments(rows.size());
				// A null page and an empty page both end paging with the same message and leave
				// the loaded rows in place.
				if (page == null || page.length == 0) {
					setTitle("My Community");
					Alert.showMessage(display, "My Community", "No more comments");
					return;
				}
				for (int i = 0; i < page.length; i++) {
					String[] row = page[i];
					rows.addElement(row);
					// Each row's thumbnail is fetched on this thread before the row is appended,
					// so rows appear one at a time.
					append(row[2] + ": " + row[3], client.getThumbnail(row[0], row[1]));
				}
				setTitle("My Community");
			}
		}.start();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == moreCommand) {
			loadPage();
		} else if (c == backCommand) {
			// details is the form made by the last showDetails, which also listens through this
			// object; d tells which screen Back was pressed on.
			if (d == details) display.setCurrent(this);
			else controller.show(0);
		} else if (c == List.SELECT_COMMAND && getSelectedIndex() >= 0) {
			final String[] row = (String[]) rows.elementAt(getSelectedIndex());
			new Thread() {
				public void run() {
					showDetails(row);
				}
			}.start();
		}
	}

	private void showDetails(String[] row) {
		CommentList upload = new ServerClient().fetchComments(row[0], row[1]);
		if (upload == null) {
			Alert.showError(display, "My Community", "Cannot load the upload. Please check your Network Settings");
			return;
		}
		details = new Form(upload.getOwner());
		details.append(new StringItem("Uploaded: ", upload.getDate()));
		details.append(new StringItem("Description: ", upload.getDescription()));
		Vector comments = upload.getComments();
		for (int i = 0; i < comments.size(); i++) {
			Comment comment = (Comment) comments.elementAt(i);
			details.append(new StringItem(comment.getSender() + ": ", comment.getMessage()));
		}
		details.addCommand(backCommand);
		details.setCommandListener(this);
		display.setCurrent(details);
	}
}
