/*
 * Posts the sign-up fields as multipart/form-data to a fixed CGI path on the given host and
 * returns the server's reply as text. The parts are written in a fixed order, each followed by a
 * delimiter line, and the last one by the closing delimiter. A reply of five characters or fewer
 * falls through to a fixed error message, and so does any failure, including one raised while
 * closing.
 */
package ports;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SignupConnection {
	private static String buildSignupUrl(String targetServerUrl) {
		return "http://" + targetServerUrl + "/cgi-bin/signup_cellphone.pl";
	} // end buildSignupUrl()

	public final String submitSignup(String username, String password, String password2, String email, String phoneInfo, String targetServerUrl){
		HttpConnection connection = null;
		InputStream inputStream = null;
		OutputStream os = null;
		StringBuffer messageBuffer = new StringBuffer();
		int ch;
		// Only the username is lowercased. All five fields are trimmed before they are written.
		String usn = username.toLowerCase();
		try {
			String url = buildSignupUrl(targetServerUrl);
			try	{
				connection = (HttpConnection) Connector.open(url);
				connection.setRequestMethod(HttpConnection.POST);
				connection.setRequestProperty("Connection", "Keep-Alive");
				String boundaryString = "--****" + "4353";
				String boundary = boundaryString + "\r\n";
				// Delimiter lines in the body are "--" followed by the boundary, so the header
				// declares the string without its first two dashes: "****4353" in the header and
				// "--****4353" in the body.
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryString.substring(2));
				os = new DataOutputStream(connection.openOutputStream());
				os.write(boundary.getBytes());
				os.write(("Content-Disposition: form-data; name=\"username\" \r\n\r\n" + usn.trim() + "\r\n" + boundary).getBytes());
				os.write(("Content-Disposition: form-data; name=\"password\" \r\n\r\n" + password.trim() + "\r\n" + boundary).getBytes());
				os.write(("Content-Disposition: form-data; name=\"password2\" \r\n\r\n" + password2.trim() + "\r\n" + boundary).getBytes());
				os.write(("Content-Disposition: form-data; name=\"email\" \r\n\r\n" + email.trim() + "\r\n" + boundary).getBytes());
				// The last part ends with the boundary followed by "--", which closes the
				// multipart body.
				os.write(("Content-Disposition: form-data; name=\"phoneinfo\" \r\n\r\n" + phoneInfo.trim() + "\r\n" + boundaryString + "--\r\n").getBytes());
				inputStream = connection.openDataInputStream();
				// The reply is read byte by byte and each byte is cast to a char, so multi-byte
				// characters are not decoded.
				while ((ch = inputStream.read()) != -1) {
						messageBuffer.append((char)ch);
				}							
				// The length test decides between reply and error message. For example, "OK" has
				// length 2, so the method returns the error string instead.
				if(messageBuffer.length() > 5) {
					return messageBuffer.toString();
				}
			} catch (Exception e) {
				// Any inner failure is rethrown and then caught by the outer catch. Before that,
				// the finally block still closes the streams and the connection.
				throw new IllegalArgumentException("Not an HTTP URL");
			} finally {
				// The resources close in the order input stream, output stream, connection. A
				// failure while closing also goes to the outer catch and ends in the error string.
				if(inputStream != null) {
					inputStream.close();
				}// end if
				if(os != null) {
					os.close();
				}// end if
				if(connection != null) {
					connection.close();
				}// end if
			}// end try-catch-finally
		} catch(Exception e) {
			e.printStackTrace();
		}// end try-catch
		return "Transaction Error: No Connection? Please configure your network settings";
	}// end submitSignup()
}
