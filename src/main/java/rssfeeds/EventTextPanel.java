/*
 * Scrolling panel for one event. It shows a large bold title wrapped to the width, an optional
 * "By:" line, and then the items stacked beneath. drawContent records the view height and the
 * offset where the content ended. scrollDown uses those two values to stop once the content ends
 * inside the view.
 */
package rssfeeds;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import UIPackage.ListItem;

final class EventTextPanel extends UIPackage.ScrollList
{

    
    private String author;
    /**
     * These starting values make contentEnd larger than viewHeight, so scrollDown works before the
     * first paint.
     */
    private int contentEnd = 1001;
    private int viewHeight = 1000;

    EventTextPanel(final String title) {
        super(title);
    }
    
    public void setAuthor(final String nuAuthor) {
        author = nuAuthor;
    }
    
    /**
     * Scrolling moves the content by 40 pixels. Upward it stops at an offset of 0, which shows the
     * top of the title.
     */
    public final void scrollUp() {
        scrollOffset += 40;
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }        
    }
    public final void scrollDown() {
        // Example: with a 1000-pixel view and content ending at 980, the whole content is visible,
        // so the request is ignored.
        if (contentEnd < viewHeight) return;
        scrollOffset -= 40;
       
    }

    public final void drawContent(final Graphics g, final int x, final int y, final int width, final int height) {

       viewHeight = height;
       Font headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
       
       
        g.setFont(headerFont);
        g.setColor(0x00ffffff);

        int currentOffset = scrollOffset;

        Vector lines = wrapLines(title, width);
        
        for (int i = 0; i < lines.size(); i++) {
           
                        
            g.drawString((String)lines.elementAt(i), x + 4, currentOffset
                    , Graphics.TOP | Graphics.LEFT);
            
            currentOffset += headerFont.getHeight();
            
        }
        
        g.setFont(Font.getDefaultFont());
        
        
        // add the author details  
        if (author != null) {
            g.drawString("By: " + author, width/2, currentOffset
                    , Graphics.TOP | Graphics.HCENTER);   
        
            currentOffset += Font.getDefaultFont().getHeight();
        }
        
        
        // "Loading..." sits at a fixed mid-screen spot instead of at currentOffset, so scrolling
        // does not move it.
        if (items.size() == 0) {
            // Loading... message
            
            g.drawString("Loading...", width/2, height/2, Graphics.TOP | Graphics.HCENTER);
        }
        
        ListItem item;
         for (int i = 0; i < items.size(); i++)
        { 
            item =  (ListItem) items.elementAt(i);
            
            if (item == null) continue;
            
            System.err.println("Drawing at offset " + currentOffset);
            int heightOfItem = 0;
            // The selected row is drawn as type 2, and the other rows alternate types 0 and 1 by
            // index. The height each item returns moves the offset down.
            if (selectedIndex == i) {
                heightOfItem = item.drawItem(g, 0, currentOffset, width, 0, 2);
            }else {                
                heightOfItem = item.drawItem(g, 0, currentOffset, width, 0, i % 2);
            }
            
            currentOffset += heightOfItem;
            
            System.err.println("incrementing " + heightOfItem);
        }
        
        contentEnd = currentOffset;
         System.err.println("last: " + contentEnd + " max:" + viewHeight);
          
    }
    
    
    /**
     * Each line may be at most the width minus the width of "---" in the header font, leaving room
     * for a hyphen. endPos grows while the substring is narrower than that limit. A line cut
     * mid-word gets "-". The next line starts at endPos, so a space at the break begins the next
     * line. An empty string gives no lines.
     */
    private static Vector wrapLines(final String in, final int width) {

        Font headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

        final int ellipseWidth = headerFont.stringWidth("---");

        final int maxWidth = width - ellipseWidth;

        int startPos = 0;
        int endPos = 0;
        int stringWidth;
        final Vector list = new Vector();

        while (endPos < in.length()) {
            do {
                stringWidth = headerFont.substringWidth(in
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
