/*
 * Turns each upload, comment and transaction into a multipart/form-data POST. post builds the
 * field and file parts by hand, and every other HTTP method calls it with its own endpoint path
 * and field names. Methods without files pass empty arrays, so only text parts and the closing
 * boundary are written. upload is separate: it opens an OBEX client session on a Bluetooth URL and
 * PUTs one byte array. Every method catches its own failures and reports them in the return value.
 */
package ports;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

/**
 * Posts uploads to the server as multipart forms (boundary ****4353, as RemoteFetcher writes
 * them) and sends files over Bluetooth by an OBEX PUT.
 */
public final class FileUploader {

	public final String uploadVideo(byte[] video, String server, String username, String password, String name) {
		return post("http://" + server + "/userFunctions/uploadVideo.php",
				new String[] {"username", "password", "name"},
				new String[] {username, password, name},
				new String[] {"file"}, new byte[][] {video}, "video.3gp", "video/3gpp");
	}

	public final String uploadImage(byte[] image, String server, String username, String password, String album) {
		return post("http://" + server + "/userFunctions/uploadImage.php",
				new String[] {"username", "password", "description"},
				new String[] {username, password, album},
				new String[] {"file"}, new byte[][] {image}, "image.jpg", "image/jpeg");
	}

	/**
	 * Posts a comment under the photo filePrefix of owner, signed with the user's own name and
	 * password.
	 */
	public final String postComment(String owner, String filePrefix, String comment, String server, String username, String password) {
		return post("http://" + server + "/comment/postComment.php",
				new String[] {"owner", "filePrefix", "comment", "username", "password"},
				new String[] {owner, filePrefix, comment, username, password},
				new String[0], new byte[0][], null, null);
	}

	public final String transact(String userName, String password, String vidName, String server, String clientUsername, String clientPassword) {
		return post("http://" + server + "/userFunctions/transact.php",
				new String[] {"targetusername", "targetpassword", "video", "username", "password"},
				new String[] {userName, password, vidName, clientUsername, clientPassword},
				new String[0], new byte[0][], null, null);
	}

	/**
	 * Sends data by an OBEX PUT to btUrl.
	 * @return the OBEX response code, or -1 when the transfer failed
	 */
	public final int upload(String btUrl, String name, String mimeType, byte[] data) {
		ClientSession session = null;
		try {
			// Every step from open to disconnect sits inside the try, so any failure returns -1
			// while the finally still closes the session.
			session = (ClientSession) Connector.open(btUrl);
			session.connect(null);
			HeaderSet headers = session.createHeaderSet();
			headers.setHeader(HeaderSet.NAME, name);
			headers.setHeader(HeaderSet.TYPE, mimeType);
			// LENGTH carries the byte count so the receiver knows the size before the body
			// arrives.
			headers.setHeader(HeaderSet.LENGTH, new Long(data.length));
			Operation put = session.put(headers);
			OutputStream os = put.openOutputStream();
			os.write(data);
			os.close();
			int code = put.getResponseCode();
			put.close();
			session.disconnect(null);
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (session != null) session.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts the fields and the files (each named fileName, of type mimeType) as one multipart
	 * form and returns the server's reply, or an error text when there is no connection.
	 */
	static String post(String url, String[] names, String[] values, String[] fileNames, byte[][] files, String fileName, String mimeType) {
		HttpConnection conn = null;
		DataOutputStream dos = null;
		DataInputStream dis = null;
		StringBuffer reply = new StringBuffer();
		try {
			conn = (HttpConnection) Connector.open(url);
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Confirguration/CLDC-1.1");
			// The boundary declared here must match the delimiter lines written below byte for
			// byte, or the server cannot split the parts.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=****4353");

			dos = new DataOutputStream(conn.openDataOutputStream());
			for (int i = 0; i < names.length; i++) {
				// Each text field is one part: delimiter, disposition with the field name, a blank
				// line, then the value. The field username with the value abc becomes four
				// CRLF-ended lines.
				dos.write(("--****4353\r\n" +
						"Content-Disposition: form-data; name=" + names[i] + "\r\n" +
						"\r\n" + values[i] + "\r\n").getBytes());
			}
			for (int i = 0; i < files.length; i++) {
				// fileNames[i] is the form field name and fileName the file name every part
				// declares; fileNames needs at least as many entries as files.
				dos.write(("--****4353\r\n" +
						"Content-Disposition: form-data; name=" + fileNames[i] + "; filename=" + fileName + "\r\n" +
						"Content-Type: " + mimeType + "\r\n\r\n").getBytes());
				dos.write(files[i]);
				dos.write("\r\n".getBytes());
			}
			// The trailing two dashes mark the last part; without them the form is not complete.
			dos.write("--****4353--\r\n\r\n".getBytes());

			dis = conn.openDataInputStream();
			int ch;
			while ((ch = dis.read()) != -1) {
				// Each byte becomes one char, so the reply is read as single-byte text.
				reply.append((char) ch);
			}
			return reply.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "Transaction Error: No Connection? Please configure your network settings";
		} finally {
			try {
				if (dis != null) dis.close();
				if (dos != null) dos.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
			}
		}
	}
}
