/*
 * Builds one comic list row from a parsed comic node and draws it. The constructor keeps the text
 * of the "title" and "file" entries. drawItem fills a rounded background whose colours depend on
 * the row type and writes the title on it. getFile supplies the value used to open the comic.
 */
package rssfeeds;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import UIPackage.ListItem;

/**
 * An entry in the comic list.
 */
public final class ComicItem extends ListItem
{           
    private String title = "";
    private String fileUrl = "";
    
    public ComicItem(final a comic)
    {
        // Only the first element of the returned Vector is read. When the Vector is null, the
        // title stays the empty string.
        Vector node = comic.b("title");
        if (node != null) {
                title = ((a)node.elementAt(0)).a();            
        }

        node = comic.b("creator");
        if (node != null) {
                String author = ((a)node.elementAt(0)).a();            
        }
        
        node = comic.b("rating");
        if (node != null) {
                String rating = ((a)node.elementAt(0)).a();            
        }
        
        node = comic.b("file");
        if (node != null) {
                fileUrl = ((a)node.elementAt(0)).a();            
        }
             
    }
    
    public String getFile() {
        return fileUrl;
    }    

/**
 * Types 0 and 1 are the two alternating row shades and type 2 is the selected row. Any other type
 * draws nothing but still returns the font height, so the caller's layout moves down one line
 * either way.
 */
public final int drawItem(final Graphics g
                				, final int offSetX
                				, final int offSetY
                				, final int width
                				, final int itemOffset
                				, final int type) {
  
    final Font defaultFont = Font.getDefaultFont();
    final int defaultHeight = defaultFont.getHeight(); 
    
    if (type == 0) {
        g.setColor(0x00E8F2FE);
        g.fillRoundRect(offSetX, offSetY + itemOffset, width, defaultHeight, 10, 10);
        g.setColor(0x00001B9B);
        
    } else if (type == 1) {
        g.setColor(0x00FFFFFF);
        g.fillRoundRect(offSetX, offSetY + itemOffset, width, defaultHeight, 10, 10);
        g.setColor(0x00000000);
        
    } else if (type == 2) {
        g.setColor(0x00001B9B);
        g.fillRoundRect(offSetX, offSetY + itemOffset, width, defaultHeight, 10, 10);
        g.setColor(0x00FFFFFF);
    } else {
        return defaultHeight;
    }
        
    g.drawString(title, offSetX + 4, offSetY + itemOffset, Graphics.TOP | Graphics.LEFT);    
    
    return defaultHeight;           

}

}
