package album;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import ports.ServerClient;
import ports.RemoteFetcher;

/** CLASS DESCRIPTION
 *
 * This class encapsulates information regarding a photo on the server.
 * In particular, it encapsulates two data structures downloaded from the
 * server:
 * The thumbnail is the Image file to be shown in the photo list.
 * The descriptor is an XML object to be parsed.
 */
public final class Photo {
    private String userName;
    private String host;
    private String photoId;
    private Image thumbnail; //thumbnail on the remote directory
    private Image scaledThumbnail;
    private a descriptor;
    private String extension = "jpg";

    private RemoteFetcher downloader;

    /**
     * Constructor of a Photo
     * @param host The host of the photo
     * @param userName The owner of the photo
     * @param id The id of the picture
     */
    public Photo(String host, String userName, String id) {
        this.host = host;
        this.userName = userName;
        this.photoId = id;
    }

    /**
     * Download a thumbnail of the tiny photo to appear in the Main Menu
     */
    public final void downloadThumbnail() {
        StringBuffer picURL = new StringBuffer();
        picURL.append("http://").append(host);
        picURL.append("/users/").append(userName);
        picURL.append("/image_thumb_2/").append(photoId);
        picURL.append(".").append("jpg");

        try {
            downloader = new RemoteFetcher();
            thumbnail = RemoteFetcher.fetchImage(picURL.toString());
            // Scaling happens only when a thumbnail arrives. Otherwise scaledThumbnail keeps its
            // earlier value, which is null at first.
            if (thumbnail != null)
                scaledThumbnail = scaleImage(thumbnail);
        }
        catch (Exception e) {
            System.err.println(e);
            System.err.println("Cannot Download Image from :" + picURL);
        }
    }

    /**
     * Downloads the descriptor file of the photo given by the server
     */
    public final void downloadDescriptor() {
        StringBuffer descriptorURL = new StringBuffer();
        descriptorURL.append("http://").append(host);
        descriptorURL.append("/users/").append(userName);
        descriptorURL.append("/text/").append(photoId);
        descriptorURL.append(".xml");

        try {
            downloader = new RemoteFetcher();
            descriptor = downloader.fetchXml(descriptorURL.toString());
        }
        catch (Exception e) {
            System.err.println(e);
            System.err.println("Cannot Download Image Descriptor from :" + descriptorURL);
        }
    }

    /**
     * Returns the thumbnail of a photo. Note that the thumbnail
     * has a large area, and hence may not be suitable to show
     * in a list.
     *
     * @return The original thumbnail Image
     */
    public final Image getThumbnail() {
        return thumbnail;
    }

    /**
     * Returns the scaled thumbnail of a photo to be shown
     * in the list.
     *
     * @return the thumbnail to be shown in a list
     */
    public final Image getScaledThumbnail() {
        return scaledThumbnail;
    }

    /**
     *
     * @return the comments that belong to this XML Object.
     */
    public final Vector getSubcomments() {
        // Every descriptor accessor dereferences descriptor, so a descriptor must have been
        // downloaded first.
        return descriptor.b("subcomment");
    }

    /**
     * Returns the appropriate elements of the descriptor
     * relevant to a comment.
     *
     * @return a Vector of StringItems
     */
    public final Vector getCommentItems() {
        Vector commentItems = new Vector();
        Vector subcomments = descriptor.b("subcomment");

        if (subcomments == null)
                return commentItems;

        if (subcomments.size() == 0)
                return commentItems;

        // Each subcomment must have at least one message and one sender child, and only the first
        // of each is used.
        for (int i = 0; i < subcomments.size(); i++) {
                a subcomment = (a)subcomments.elementAt(i);
                a message = (a)subcomment.b("message").elementAt(0);
                a sender = (a)subcomment.b("sender").elementAt(0);
                // Backslashes are removed and newlines become spaces. The label is the sender's
                // username followed by ": ".
                StringItem textstring = new StringItem(sender.c("username") + ": ", replaceAll(replaceAll(message.a(), "\\", ""), "\n", " "));
                commentItems.addElement(textstring);
        }

        return commentItems;
    }

    /**
     * Returns title of this photo, given by the XML descriptor.
     *
     * @return the title of this photo
     */
    public final String getDescription() {
        Vector description = descriptor.b("description");

        // A single space stands in for a missing description.
        if (description == null)
                return " ";

        if (description.size() == 0)
                return " ";

        a desc = (a)description.elementAt(0);
        return desc.a();
    }

    /**
     * @return the last message of this photo, given by the xml descriptor
     */
    public final String getLastMessage() {
        Vector subcomments = descriptor.b("subcomment");

        if (subcomments == null)
                return " ";

        if (subcomments.size() == 0)
                return " ";

        // The last subcomment in the list is taken as the most recent one. A single space is
        // returned when there are none.
        a comment = (a)subcomments.elementAt(subcomments.size() - 1);
        a message = (a)comment.b("message").elementAt(0);
        return message.a();
    }

    /**
     * @return the last commenter of this photo, given by the xml descriptor
     */
    public final String getLastSender() {
        Vector subcomments = descriptor.b("subcomment");

        if (subcomments == null)
                return " ";

        if (subcomments.size() == 0)
                return " ";

        a comment = (a)subcomments.elementAt(subcomments.size() - 1);
        a sender = (a)comment.b("sender").elementAt(0);
        return sender.c("username");
    }

    /**
     * @return the upload date of this photo, the first six parts of the
     * date element joined as p1/p2/p3 p4:p5:p6
     */
    public final String getUploadDate() {
        Vector image = descriptor.b("image");

        if (image == null)
                return "Unknown";

        if (image.size() == 0)
                return "Unknown";

        a img = (a)image.elementAt(0);
        // Needs at least one date element with at least six children, or the lookups below throw.
        Vector dateset = img.b("date");
        a date = (a)dateset.elementAt(0);
        Vector datedetail = date.d();

        return "" + ((a)datedetail.elementAt(0)).a() + "/" +
                ((a)datedetail.elementAt(1)).a() + "/" +
                ((a)datedetail.elementAt(2)).a() + " " +
                ((a)datedetail.elementAt(3)).a() + ":" +
                ((a)datedetail.elementAt(4)).a() + ":" +
                ((a)datedetail.elementAt(5)).a();
    }

    /**
     * Scales to a fixed height of 30 pixels and keeps the aspect ratio. For example, a 120x90
     * image becomes 40x30.
     */
    private static Image scaleImage(Image img) {
        int w = img.getWidth();
        int h = img.getHeight();
        int tw = 30*w/h;
        int th = 30;

        Image itmp = Image.createImage(tw, th);
        Graphics gtmp = itmp.getGraphics();

        // Nearest-neighbour copy: the clip allows one target pixel, and the source is shifted so
        // that source pixel (x*w/tw, y*h/th) lands on it. For example, with w=120 and tw=40, x=10
        // takes source column 30, so xn is -20.
        for (int y = 0; y < th; ++y) {
            for (int x = 0; x < tw; ++x) {
                int xn = x - (x*w/tw);
                int yn = y - (y*h/th);

                gtmp.setClip(x,y, 1,1);
                gtmp.drawImage(img, xn,yn, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Returns an immutable copy of the mutable drawing buffer.
        return Image.createImage(itmp);
    }

    /**
     * @param width Screen Width to be fitted
     * @return an Image from the remote site
     *
     */
    public final Image loadImage(int width) {
        ServerClient client = new ServerClient();
        return client.getResizedImage(photoId, userName, extension, width);
    }

    /**
     * Replaces every occurrence from left to right without overlap. For example, "a\b\c" with "\"
     * replaced by " " gives "a b c".
     */
    private static String replaceAll(String source, String pattern, String replacement) {

        StringBuffer sb = new StringBuffer();
        int idx = -1;
        int patternLength = pattern.length();
        while ((idx = source.indexOf(pattern)) != -1) {

                sb.append(source.substring(0, idx)).append(replacement);
                source = source.substring(idx + patternLength);

        }

        sb.append(source);
        return sb.toString();
    }

    /**
     * @return the user name of this image
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * @return the photo ID of this image
     *
     */
    public final String getPhotoId() {
        return photoId;
    }
}
