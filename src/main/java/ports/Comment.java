/*
 * Pairs a comment's sender with its message text, both set once by the constructor.
 */
package ports;

/**
 * One comment on an upload: who wrote it and what.
 */
public final class Comment {
	private String sender;
	private String message;

	public Comment(String sender, String message) {
		this.sender = sender;
		this.message = message;
	}

	public final String getSender() {
		return sender;
	}

	public final String getMessage() {
		return message;
	}
}
