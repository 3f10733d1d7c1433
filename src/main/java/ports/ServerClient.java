/*
 * Forwards server requests to FileUploader, RemoteFetcher, ComicHookClient and SignupConnection.
 * It fills in the username, password and server host from the static Preferences getters. The
 * upload, submitForm and getThumbnail methods first call load() on the held Preferences instance;
 * the other methods read the getters without it. Failures are handled per method: some return
 * null, some return an error string, and others let exceptions reach the caller.
 */
package ports;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import preference.Preferences;

/**
 * ServerClient class
 */
public final class ServerClient {
	
	// Debug flag
	private boolean debug = false;
	
	// RemoteFetcher to download content
	private RemoteFetcher fetcher;
	
	// Upload to the server to upload content
	private FileUploader uploader;

	// To connection to the server to fetch the Comicmaker featrues
	private ComicHookClient comicHook;
	
	// User options and preferences so far added
	private Preferences preferences;
	
	/**
	 * Constructor for ServerClient that returns the object with the necessary initializations 
	 */
	public ServerClient() {
		// Every collaborator is built in the constructor, and CameraForm creates a new
		// ServerClient for each upload.
		preferences = new Preferences();
		uploader = new FileUploader();
		fetcher =  new RemoteFetcher();
		comicHook = new ComicHookClient();
	} // end constructor
	
	
	/**
	 * Method to return the fetch the comments for the user specified
	 * @return two dimensional array that contains the comments for the user 
	 */
	public String[][] listComments(int startIndex) { 
		// startIndex and the trimmed username are concatenated into the query without escaping,
		// and fetchRows returns the rows as a two-dimensional array.
		String url = "http://www.mediashare.example/listComments.php?startComment=" + startIndex + "&source=cellphone" + "&clientusername=" + Preferences.getUsername().trim();
		return fetcher.fetchRows(url);
	}

	/**
	 * Method to return the the friends list for the user of his profile
	 * @return parsed XML node
	 */
	public com.alsutton.xmlparser.objectmodel.a getFriendsList() {
		String url = "http://www.mediashare.example/userFunctions/friendsList.php";
		// The credentials are passed to fetchInbox separately from the URL, together with the
		// format "xml".
		return fetcher.fetchInbox(url, Preferences.getUsername(), Preferences.getPassword(), "xml");
	} // end getFriendsList()

	
	/**
	 * Method to return the private Messages from the server in the form of an Xml
	 * @return parsed XML node
	 */
	public com.alsutton.xmlparser.objectmodel.a getPmExport() {
		String url =  "http://www.mediashare.example/pmsys/exportPhone.php";
		return fetcher.fetchInbox(url, Preferences.getUsername(), Preferences.getPassword(), "xml");
	} // end getPmExport()

	/**
	 * Method to send a private message to another user, posting the user's name and password
	 * @return the server's reply
	 */
	public String sendMessage(String recipient, String subject, String body) {
		String url = "http://www.mediashare.example/pmsys/sendPhone.php";
		// The names and values are parallel arrays matched by index, so "to" pairs with recipient.
		// The empty arrays mean the post carries no file parts.
		return FileUploader.post(url, new String[] {"username", "password", "to", "subject", "body"},
				new String[] {Preferences.getUsername(), Preferences.getPassword(), recipient, subject, body},
				new String[0], new byte[0][], null, null);
	} // end sendMessage()
	
	/**
	 * Method to return the Xml from the remote server from a given URL
	 * @return parsed XML node, or null on failure
	 */
	public com.alsutton.xmlparser.objectmodel.a fetchXml(String url){
		try {
			// Any exception from the fetch becomes a null result.
			return fetcher.fetchXmlResponse(url);
		} catch(Exception e) {
			return null;
		} 
	} // end fetchXml() 
	
	/**
	 * Method to post a comment under the photo filePrefix of owner, signed by the user
	 * @return int code of the server's reply: 0, 1 or 2, and -1 for any other reply
	 */
	public int postComment(String owner, String filePrefix, String comment) {
		String response = uploader.postComment(owner, filePrefix, comment, Preferences.getServerUrl(), Preferences.getUsername(), Preferences.getPassword());
		// Only the exact replies "0", "1" and "2" map to codes. A reply such as "3" or "OK"
		// returns -1.
		if (response.equals("0")) {
			return 0;
		} else if (response.equals("1")) {
			return 1;
		} else if (response.equals("2")) {
			return 2;
		} // end if
		return -1;
	} // end postComment(String owner, String filePrefix, String comment) 

	/**
	 * FileUploader() object to upload video on the server
	 * @param array of bytes to be sent for a video
	 * @param name of the video to be uploaded
	 * @return the server's response to the upload 
	 */
	public String uploadVideoData(byte[] video, String name) {
		preferences.load();
		return uploader.uploadVideo(video, Preferences.getServerUrl(), Preferences.getUsername(), Preferences.getPassword(), name);
	} // end uploadVideoData(byte[] video, String name)
	
	/**
	 * FileUploader() object to upload image on the server
	 * @param byte[] of bytes to be uploaded
	 * @param album the image is uploaded to
	 * @return the server's response to the upload
	 */
	public String uploadImageData(byte[] imageData, String album){
		preferences.load();
		return uploader.uploadImage(imageData, Preferences.getServerUrl(),Preferences.getUsername(), Preferences.getPassword(), album);
	} // end uploadImageData(byte array, String name) 
	

	/**
	 * Method to get the comments for a specified user and the file name of the related resource
	 * @return CommentList object for a given user and a file
	 */
	public CommentList fetchComments(String username, String filePrefix){
		// filePrefix and username go into the query string without escaping.
		String url = "http://www.mediashare.example/comment/phonecomment.php?filePrefix=" + filePrefix + "&username=" + username;
		return fetcher.fetchDescription(url);
	} // end fetchComments() 
	
	/**
	 * Method to submit the form to the server 
	 * Method appends data to the Comic maker using a PHP Service on the server
	 * @param array of bytes to be uploaded
	 * @param name of the comic to append the comic to
	 * @param description or comment to be added to the comic
	 * @return the response from the server while appending data to the comic
	 */
	public String submitForm(Vector bytes, String comicName, String description) {
		// Exactly four entries are required. For example, a Vector of size 3 returns "1" at once,
		// without loading preferences or contacting the server.
		if (bytes.size() != 4){
			return "1";	
		} // end if
		preferences.load();
		return comicHook.appendToComic(bytes, comicName, description, Preferences.getUsername(), Preferences.getPassword(), Preferences.getServerUrl());
	} // end submitForm() 
	
	/**
	 * Method to get the thumbnail for a given user's given file
	 * @return Image object for a given username and the name of the file 
	 */
	public Image getThumbnail(String username, String fileName) {
		preferences.load();
		try {
			System.out.println("Getting thumb" + "http://" + Preferences.getServerUrl() + "/users/" + username + "/image_thumb_phone/" + fileName + ".jpg");
			// The URL is built from the server host, the user's image_thumb_phone folder and
			// fileName with ".jpg" appended. Any failure returns null.
			return RemoteFetcher.fetchImage("http://" + Preferences.getServerUrl() + "/users/" + username + "/image_thumb_phone/" + fileName + ".jpg");
		} catch (Exception ex){
			return null;
		} // end try-catch
	} // end getThumbnail() 

	/**
	 * Submits a sign-up request to the server
	 */
	public static String signupRequest(String username, String password, String password2, String email, String phoneInfo){
		// Static, and always aimed at the fixed host. submitSignup catches its own errors and
		// returns an error string, so the null at the end is reached only if something escapes it.
		SignupConnection obj = new SignupConnection();
		try {
			return obj.submitSignup(username, password, password2, email, phoneInfo, "www.mediashare.example");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	} // end signupRequest() 

	/**
	 * Provide image according to scaling the image to be fit for a mobile screen
	 */
	public Image getResizedImage(String filePrefix, String username, String suffix, int width) {
		try {
			// The debug flag is initialised false and not changed in this class. The password is
			// written as "****" in this trace.
			if (debug) System.out.println("Getting Resized Image...:" + Preferences.getServerUrl() + "|" + Preferences.getUsername() + "|" + "****" + "|" + filePrefix  + "|" + suffix + "|" + width);
			if (fetcher == null) {
				System.err.println("Error: (getScreenSizeImage) FileDownloader is not ready:");
				return null;
			} // end if
			// fetchResizedImage is called statically, so the fetcher instance checked above is not
			// used for the request itself.
			return RemoteFetcher.fetchResizedImage(Preferences.getServerUrl(), username, filePrefix, suffix, width);
		}catch(IOException ioe){ // maybe not connected to the network
			System.err.println("Bad Connection.");
			return null;
		}
	}// end getResizedImage() 


	public String transact(String userName, String password, String vidName) {
		// The given user name and password are sent along with the stored username and password
		// and the server host.
		return uploader.transact(userName,password,vidName, Preferences.getServerUrl(), Preferences.getUsername(), Preferences.getPassword());
	}
	

	public int uploadTempImage(byte[] imageData){
		// Sends the bytes to the Bluetooth server as "temp.jpg" of type image/jpeg and returns the
		// int result of upload.
		return uploader.upload(Preferences.getBtServer(), "temp.jpg", "image/jpeg", imageData);
	}

} // end ServerClient
