/*
 * Represents one story row. The constructor reads the username, date, caption and image names from
 * a parsed node and downloads one resized thumbnail per name. drawItem draws the text lines, then
 * the thumbnails in either a horizontal row or a two-by-two grid. It returns the pixel height it
 * used, so the panel can stack the rows.
 */
package rssfeeds;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import UIPackage.ListItem;
import ports.RemoteFetcher;

/**
 * A story entry shown in an event panel.
 */
public final class StoryItem extends ListItem {

    private String username = "";
    private Date date;
    private String caption = "";
    private RemoteFetcher imageLoader;
    /**
     * Holds thumbnails in download order, one per name fetched without an exception. A failed name
     * adds no entry, so later images move to lower indices.
     */
    private Vector images;
    /**
     * Becomes true when loadImages finishes. drawItem calls loadImages again only while it is
     * false.
     */
    private boolean imagesLoaded = false;
    private Vector imageNames;
    //0 = horizontal  1 = square
    private int layout = 0;

    /**
     * With a null root, username and caption become empty strings and the rest is skipped. An
     * absent username or caption stays an empty string, and an absent date stays null.
     */
    public StoryItem(final a root, final int panelWidth, final int nlayout) {

        layout = nlayout;

        imageLoader = new RemoteFetcher();
        images = new Vector();

        if (root == null) {
            username = "";
            caption = "";
            return;
        }

        Vector node = root.b("username");
        if (node != null && node.size() > 0) {
            username = ((a) node.elementAt(0)).a();
        }

        node = root.b("date");
        if (node != null && node.size() > 0) {
            // The value is read as seconds and multiplied by 1000 because Date takes milliseconds.
            // For example, 1000000000 becomes 1000000000000 ms. Text that is not a number makes
            // parseLong throw NumberFormatException out of the constructor.
            date = new Date(Long.parseLong(((a) node.elementAt(0)).a()) * 1000);
            System.err.println(" i got: " + Long.parseLong(((a) node.elementAt(0)).a()));
            System.err.println(date.toString());
        }

        node = root.b("caption");
        if (node != null && node.size() > 0) {
            caption = ((a) node.elementAt(0)).a();
        }

        node = root.b("fileprefix");
        imageNames = new Vector();
        for (int i = 0; i < node.size(); i++) {


            a image = (a) node.elementAt(i);

            String filename = image.a();

            imageNames.addElement(filename);
        }

        // Downloading here makes construction block on every image, which is why StoryCanvas
        // builds items on its loader thread.
        loadImages(panelWidth);

    }

    public final int drawItem(final Graphics g, final int offSetX, final int offSetY, final int width, final int itemOffset, final int type) {

        final Font defaultFont = Font.getDefaultFont();
        final int defaultHeight = defaultFont.getHeight();

        int currentOffset = offSetY;

        g.setColor(0x00FFFFFF);
        g.drawString("From: " + username, offSetX + 4, currentOffset, Graphics.TOP | Graphics.LEFT);
        currentOffset += defaultHeight;
        g.drawString(date == null ? "" : date.toString(), offSetX + 4, currentOffset, Graphics.TOP | Graphics.LEFT);
        currentOffset += defaultHeight;

        Vector lines = wrapLines(caption, width);

        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), offSetX + 4, currentOffset, Graphics.TOP | Graphics.LEFT);
            // Caption lines move down by the baseline position, which is tighter than the full
            // font height. The step below then adds the rest of the height plus one pixel.
            currentOffset += defaultFont.getBaselinePosition();

        }

        //move down some more as this last item needs more space to breath
        currentOffset += defaultHeight - defaultFont.getBaselinePosition() + 1;



        if (imagesLoaded == false) {
            loadImages(width);
        }

        int tallest = 0;
        if (layout == 0) {
            for (int i = 0; i < images.size(); i++) {

                if (images.elementAt(i) != null) {

                    // Image i starts i quarters across the width. For example, width 240 puts
                    // images at x 0, 60, 120 and 180. The row takes the height of its tallest
                    // image.
                    g.drawImage((Image) images.elementAt(i), width / 4 * i, currentOffset, Graphics.TOP | Graphics.LEFT);

                    int h = ((Image) images.elementAt(i)).getHeight();
                    if (h > tallest) {
                        tallest = h;
                    }
                }

            }

            currentOffset += tallest;
        } else {

            // The square layout is a two-by-two grid. With fewer than four entries in images the
            // missing places stay empty.
            for (int i = 0; i < 2; i++) {

                for (int j = 0; j < 2; j++) {

                    // Row i holds indices 2i and 2i+1, at x 2 and width/2 + 2. tallest is not
                    // reset between rows, so the second row adds the tallest height seen so far
                    // plus a 4-pixel gap.
                    int imIndex = i * 2 + j;
                    if (imIndex < images.size() && images.elementAt(imIndex) != null) {

                        g.drawImage((Image) images.elementAt(imIndex), width / 2 * j + 2, currentOffset, Graphics.TOP | Graphics.LEFT);

                        int h = ((Image) images.elementAt(imIndex)).getHeight();
                        if (h > tallest) {
                            tallest = h;
                        }
                    }
                }

                currentOffset += tallest + 4;
            }


        }


        // The height used is the distance from the starting y to where drawing stopped.
        return currentOffset - offSetY;

    }

    private void loadImages(final int nwidth) {

        // For example, width 240 gives 60-pixel thumbnails in the horizontal layout and 116-pixel
        // ones in the grid.
        int imageWidth = 0;
        if (layout == 0) {
            imageWidth = nwidth / 4;
        } else {
            imageWidth = nwidth / 2 - 4;
        }

        for (int i = 0; i < imageNames.size(); i++) {
            try {

                // An exception for one name is printed and skipped, so the remaining names still
                // download.
                Image thumb = RemoteFetcher.fetchResizedImage("www.feedhost.example", username, (String) imageNames.elementAt(i), "jpg", imageWidth);
                images.addElement(thumb);

                System.err.println("Downloaded: " + imageNames.elementAt(i));
            } catch (Exception e) {
                System.err.println(e);

            }

        }
        imagesLoaded = true;
    }

    /**
     * Wraps the caption the same way the event title is wrapped, but in the default font. Lines
     * fit the width minus the width of "---", a line cut mid-word gets "-", and each line starts
     * where the previous one stopped.
     */
    private static Vector wrapLines(final String in, final int width) {

        final int ellipseWidth = Font.getDefaultFont().stringWidth("---");

        final int maxWidth = width - ellipseWidth;

        int startPos = 0;
        int endPos = 0;
        int stringWidth;
        final Vector list = new Vector();

        while (endPos < in.length()) {
            do {


                stringWidth = Font.getDefaultFont().substringWidth(in
                        ,/* startIndex */ startPos /* len */, endPos - startPos);

                if (stringWidth < maxWidth) {
                    endPos++;
                }

            } while (stringWidth < maxWidth && endPos < in.length());

            // Have we reached the end
            if (endPos == in.length()) {
                list.addElement(in.substring(startPos, endPos));
            } else if (in.substring(endPos, endPos + 1).equals(" ")) {
                // We are at the end of a word - this is an easy one
                list.addElement(in.substring(startPos, endPos));
            } else { // Crap, we are in the middle of a word

                list.addElement(in.substring(startPos, endPos) + "-");
            }

            startPos = endPos;
        }

        return list;
    }
}
