/*
 * Packs a Vector of image byte arrays into a multipart POST to the story endpoint through
 * FileUploader.post, together with credentials, story name and description.
 */
package ports;

import java.util.Vector;

/**
 * Adds parts to the stories of Live Events.
 */
public final class ComicHookClient {

	/**
	 * Posts the four images as one part of the story comicName, made if it is new.
	 * @return the server's reply, "0" when the part was added
	 */
	public final String appendToComic(Vector images, String comicName, String description, String username, String password, String server) {
		byte[][] files = new byte[images.size()][];
		String[] fileNames = new String[images.size()];
		for (int i = 0; i < images.size(); i++) {
			files[i] = (byte[]) images.elementAt(i);
			// Each image gets its own field name, image0, image1 and so on, while all declare the
			// file name image.jpg.
			fileNames[i] = "image" + i;
		}
		return FileUploader.post("http://" + server + "/comic/appendComic.php",
				new String[] {"username", "password", "comic", "description"},
				new String[] {username, password, comicName, description},
				fileNames, files, "image.jpg", "image/jpeg");
	}
}
