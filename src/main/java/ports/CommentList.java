/*
 * Holds one upload's owner, date and description, fixed at construction, and collects its comments
 * through addComment in the order they are added.
 */
package ports;

import java.util.Vector;

/**
 * An upload's description, as RemoteFetcher.parseDescription reads it: owner, upload date and
 * description, then the comments in the order the server sent them.
 */
public final class CommentList {
	private String owner;
	private String date;
	private String description;
	private Vector comments = new Vector();

	public CommentList(String owner, String date, String description) {
		this.owner = owner;
		this.date = date;
		this.description = description;
	}

	public final void addComment(Comment comment) {
		comments.addElement(comment);
	}

	public final String getOwner() {
		return owner;
	}

	public final String getDate() {
		return date;
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * The Vector itself is returned, so changes a caller makes show in this list.
	 */
	public final Vector getComments() {
		return comments;
	}
}
