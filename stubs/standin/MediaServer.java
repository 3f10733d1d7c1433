/*
 * Stand-in for the media servers the app names (www.mediashare.example, the server in
 * Preferences, gallery.example, feedhost.example, www.feedhost.example), which cannot be had
 * here. The app reaches it through the JVM's http.proxyHost/http.proxyPort, so it serves by path
 * whatever the host. Everything is kept in memory: accounts, messages, photos and their comments,
 * clips and stories; what is uploaded is what is later listed and shown.
 */
package standin;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class MediaServer {
	static final int COMMENT_PAGE = 5;

	public static final class Photo {
		public String owner, id, description;
		Calendar date = Calendar.getInstance();
		public List<String[]> comments = new ArrayList<String[]>(); // sender, message
	}

	static final class Comment {
		Photo photo;
		String sender, message;
		long time = System.currentTimeMillis();
	}

	public static final class Story {
		public String name, creator;
		public List<Part> parts = new ArrayList<Part>();
	}

	public static final class Part {
		public String username, caption;
		long seconds = System.currentTimeMillis() / 1000;
		public String[] prefixes = new String[4];
	}

	final Map<String, String> passwords = new LinkedHashMap<String, String>();
	public final List<String[]> messages = new ArrayList<String[]>(); // to, from, subject, body, received
	public final Map<String, byte[]> images = new HashMap<String, byte[]>(); // "user/prefix"
	public final List<Photo> photos = new ArrayList<Photo>();
	final List<Comment> comments = new ArrayList<Comment>();
	public final Map<String, Integer> clips = new LinkedHashMap<String, Integer>(); // "user/name" -> bytes
	public final List<Story> stories = new ArrayList<Story>();
	private int nextId = 1;
	private HttpServer server;

	/** Starts serving on port (0 for a free one) of 127.0.0.1 and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		Map<String, byte[]> form = "POST".equals(exchange.getRequestMethod()) ? multipart(exchange) : new HashMap<String, byte[]>();
		if (path.equals("/cgi-bin/signup_cellphone.pl")) {
			text(exchange, signup(text(form, "username"), text(form, "password"), text(form, "password2"), text(form, "email")));
			return;
		}
		String[] parts = path.split("/");
		if (path.startsWith("/users/") && parts.length == 5) {
			String user = parts[2], id = parts[4].substring(0, parts[4].lastIndexOf('.'));
			Photo photo = photo(user, id);
			if (parts[3].equals("text") && photo != null) {
				xml(exchange, descriptor(photo));
			} else if (parts[3].equals("image_thumb_2")) {
				image(exchange, user, id, 64);
			} else if (parts[3].equals("image_thumb_phone")) {
				image(exchange, user, id, 48);
			} else {
				reply(exchange, 404, "text/plain", new byte[0]);
			}
			return;
		}
		if (path.equals("/userFunctions/imageResize/imageResizer.php")) {
			image(exchange, query.get("username"), query.get("prefix"), Integer.parseInt(query.get("width")));
			return;
		}
		if (path.equals("/userFunctions/albumList.php")) {
			xml(exchange, album(text(form, "username"), Integer.parseInt(text(form, "pivot")), Integer.parseInt(text(form, "count"))));
			return;
		}
		if (path.equals("/listComments.php")) {
			text(exchange, commentRows(Integer.parseInt(query.get("startComment"))));
			return;
		}
		if (path.equals("/comment/phonecomment.php")) {
			Photo photo = photo(query.get("username"), query.get("filePrefix"));
			text(exchange, photo == null ? "" : description(photo));
			return;
		}
		if (path.equals("/comic/listXML.php")) {
			xml(exchange, storyList(Integer.parseInt(query.get("num"))));
			return;
		}
		if (path.equals("/comic/event.php")) {
			int index = Integer.parseInt(query.get("id"));
			if (index < stories.size()) xml(exchange, event(stories.get(index)));
			else reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		// Everything below is for a signed-in user only.
		String user = text(form, "username");
		if (!authorized(user, text(form, "password"))) {
			text(exchange, "Wrong username or password");
			return;
		}
		if (path.equals("/userFunctions/friendsList.php")) {
			xml(exchange, friends(user));
		} else if (path.equals("/pmsys/exportPhone.php")) {
			// A user with no messages gets an empty reply, which the app shows as an empty inbox.
			String inbox = inbox(user);
			if (inbox.equals("<inbox></inbox>")) reply(exchange, 200, "text/xml", new byte[0]);
			else xml(exchange, inbox);
		} else if (path.equals("/pmsys/sendPhone.php")) {
			text(exchange, send(user, text(form, "to"), text(form, "subject"), text(form, "body")));
		} else if (path.equals("/userFunctions/uploadImage.php")) {
			text(exchange, "OK: photo " + addPhoto(user, form.get("file"), text(form, "description")).id);
		} else if (path.equals("/userFunctions/uploadVideo.php")) {
			clips.put(user + "/" + text(form, "name"), form.get("file").length);
			text(exchange, "OK: video " + text(form, "name") + ", " + form.get("file").length + " bytes");
		} else if (path.equals("/comment/postComment.php")) {
			text(exchange, addComment(text(form, "owner"), text(form, "filePrefix"), user, text(form, "comment")));
		} else if (path.equals("/comic/appendComic.php")) {
			text(exchange, appendStory(user, text(form, "comic"), text(form, "description"), form));
		} else {
			reply(exchange, 404, "text/plain", new byte[0]);
		}
	}

	public String signup(String user, String password, String password2, String email) {
		if (user.length() == 0 || password.length() == 0 || email.length() == 0) return "Please fill in every field";
		if (!password.equals(password2)) return "The two passwords differ";
		if (passwords.containsKey(user)) return "The name " + user + " is taken";
		passwords.put(user, password);
		return "OK: account created for " + user;
	}

	private boolean authorized(String user, String password) {
		return password.equals(passwords.get(user));
	}

	String friends(String user) {
		StringBuilder xml = new StringBuilder("<friends>");
		for (String name : passwords.keySet()) {
			if (!name.equals(user)) xml.append(element("friend", name));
		}
		return xml.append("</friends>").toString();
	}

	String inbox(String user) {
		StringBuilder xml = new StringBuilder("<inbox>");
		for (String[] m : messages) {
			if (m[0].equals(user)) {
				xml.append("<privatemessage>").append(element("from", m[1])).append(element("subject", m[2]))
						.append(element("body", m[3])).append(element("received", m[4])).append("</privatemessage>");
			}
		}
		return xml.append("</inbox>").toString();
	}

	public String send(String from, String to, String subject, String body) {
		if (!passwords.containsKey(to)) return "No such user: " + to;
		Calendar now = Calendar.getInstance();
		messages.add(new String[] {to, from, subject, body, String.format("%tR", now)});
		return "OK: message sent to " + to;
	}

	public Photo addPhoto(String user, byte[] data, String description) {
		Photo photo = new Photo();
		photo.owner = user;
		photo.id = "p" + nextId++;
		photo.description = description;
		images.put(user + "/" + photo.id, data);
		photos.add(photo);
		return photo;
	}

	private Photo photo(String owner, String id) {
		for (Photo p : photos) {
			if (p.owner.equals(owner) && p.id.equals(id)) return p;
		}
		return null;
	}

	public String addComment(String owner, String id, String sender, String message) {
		Photo photo = photo(owner, id);
		if (photo == null) return "No such photo";
		photo.comments.add(new String[] {sender, message});
		Comment comment = new Comment();
		comment.photo = photo;
		comment.sender = sender;
		comment.message = message;
		comments.add(comment);
		return "0";
	}

	/** The user's photos, newest first, count of them from pivot. */
	String album(String user, int pivot, int count) {
		List<Photo> own = new ArrayList<Photo>();
		for (int i = photos.size() - 1; i >= 0; i--) {
			if (photos.get(i).owner.equals(user)) own.add(photos.get(i));
		}
		StringBuilder xml = new StringBuilder("<album>");
		for (int i = pivot; i < own.size() && i < pivot + count; i++) {
			xml.append(element("photo", own.get(i).id));
		}
		return xml.append("</album>").toString();
	}

	String descriptor(Photo p) {
		Calendar d = p.date;
		StringBuilder xml = new StringBuilder("<photo><image><date>")
				.append(element("y", String.format("%tY", d))).append(element("m", String.format("%tm", d)))
				.append(element("d", String.format("%td", d))).append(element("h", String.format("%tH", d)))
				.append(element("min", String.format("%tM", d))).append(element("s", String.format("%tS", d)))
				.append("</date></image>").append(element("description", p.description));
		for (String[] c : p.comments) {
			xml.append("<subcomment>").append(element("message", c[1]))
					.append("<sender username=\"").append(escape(c[0])).append("\"/></subcomment>");
		}
		return xml.append("</photo>").toString();
	}

	/** Rows of owner, id, sender, message and date, newest comment first. */
	String commentRows(int start) {
		StringBuilder rows = new StringBuilder();
		for (int i = comments.size() - 1 - start; i >= 0 && i > comments.size() - 1 - start - COMMENT_PAGE; i--) {
			Comment c = comments.get(i);
			String[] fields = {c.photo.owner, c.photo.id, c.sender, c.message, String.format("%tF %<tR", c.time)};
			for (String f : fields) rows.append(f).append("<ENDATTR>");
			rows.append("<END>");
		}
		return rows.toString();
	}

	String description(Photo p) {
		StringBuilder text = new StringBuilder(p.owner + "<END>" + String.format("%tF %<tR", p.date) + "<END>" + p.description + "<ENDDESCRIPTION>");
		for (String[] c : p.comments) text.append(c[0]).append("<END>").append(c[1]).append("<ENDCOMMENT>");
		return text.toString();
	}

	public String appendStory(String user, String name, String caption, Map<String, byte[]> form) {
		Story story = null;
		for (Story s : stories) {
			if (s.name.equals(name)) story = s;
		}
		if (story == null) {
			story = new Story();
			story.name = name;
			story.creator = user;
			stories.add(story);
		}
		Part part = new Part();
		part.username = user;
		part.caption = caption;
		for (int i = 0; i < 4; i++) {
			if (form.get("image" + i) == null) return "Four images are needed";
			part.prefixes[i] = "s" + nextId++;
			images.put(user + "/" + part.prefixes[i], form.get("image" + i));
		}
		story.parts.add(part);
		return "0";
	}

	String storyList(int num) {
		StringBuilder xml = new StringBuilder("<stories>");
		for (int i = 0; i < stories.size() && i < num; i++) {
			Story s = stories.get(i);
			xml.append("<story>").append(element("title", s.name)).append(element("creator", s.creator))
					.append(element("rating", "" + s.parts.size())).append(element("file", "event.php?id=" + i)).append("</story>");
		}
		return xml.append("</stories>").toString();
	}

	String event(Story s) {
		StringBuilder xml = new StringBuilder("<event>").append(element("name", s.name)).append(element("creator", s.creator));
		for (Part p : s.parts) {
			xml.append("<substory>").append(element("username", p.username)).append(element("date", "" + p.seconds))
					.append(element("caption", p.caption));
			for (String prefix : p.prefixes) xml.append(element("fileprefix", prefix));
			xml.append("</substory>");
		}
		return xml.append("</event>").toString();
	}

	/** Sends the stored image of user/prefix scaled to width, as a JPEG. */
	private void image(HttpExchange exchange, String user, String prefix, int width) throws IOException {
		byte[] data = images.get(user + "/" + prefix);
		if (data == null) {
			reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		reply(exchange, 200, "image/jpeg", scale(data, width));
	}

	static byte[] scale(byte[] data, int width) throws IOException {
		BufferedImage source = ImageIO.read(new ByteArrayInputStream(data));
		int height = Math.max(1, source.getHeight() * width / source.getWidth());
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpeg", out);
		return out.toByteArray();
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String text(Map<String, byte[]> form, String name) throws IOException {
		byte[] value = form.get(name);
		return value == null ? "" : new String(value, "UTF-8").trim();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (raw == null) return values;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	/** The parts of a multipart/form-data body by name; the closing boundary may be missing. */
	static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.indexOf("boundary=") < 0) return parts;
		byte[] body = readAll(exchange.getRequestBody());
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes("ISO-8859-1");
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length;
			int next = indexOf(body, boundary, start);
			int end = next < 0 ? body.length : next;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headerEnd > 0 && headerEnd < end) {
				String headers = new String(body, start, headerEnd - start, "ISO-8859-1");
				int nameAt = headers.indexOf("name=");
				if (nameAt >= 0) {
					String name = headers.substring(nameAt + 5).split("[;\\s]")[0].replace("\"", "");
					int valueEnd = end;
					if (valueEnd - 2 >= headerEnd + 4 && body[valueEnd - 2] == '\r' && body[valueEnd - 1] == '\n') valueEnd -= 2;
					byte[] value = new byte[valueEnd - headerEnd - 4];
					System.arraycopy(body, headerEnd + 4, value, 0, value.length);
					parts.put(name, value);
				}
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void text(HttpExchange exchange, String text) throws IOException {
		reply(exchange, 200, "text/plain", text.getBytes("UTF-8"));
	}

	private static void xml(HttpExchange exchange, String xml) throws IOException {
		reply(exchange, 200, "text/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes("UTF-8"));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** java standin.MediaServer [port]: serves until stopped. */
	public static void main(String[] args) throws IOException {
		int port = new MediaServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stand-in media server on 127.0.0.1:" + port);
	}
}
