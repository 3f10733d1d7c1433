/*
 * Holds one private message's sender, subject, body and received value, read from a parsed XML
 * element, and draws it as a list row. The constructor takes the text of the first child for each
 * of four element names. The getters supply these values to the message view. drawItem draws a
 * one-line row for the normal and selected types, and a taller bordered box that adds the subject
 * for the popup type. It returns the height it used so the list can place the next row.
 */
package inbox;

import UIPackage.Fonts;
import UIPackage.ListItem;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageItem extends ListItem {

	private String from = "";
        private String body = "";
        private String subject = "";
        private String received = "";

	public MessageItem(a message) {
            // A null message leaves all four fields as empty strings, so drawing and the getters
            // still have text to use.
            if(message == null) {
                 body = "";
                 from = "";
                 received = "";
                 subject = "";
                 return;
            }
            
            // Only the first element of each Vector is used. A field whose element is absent keeps
            // its default, an empty string.
            Vector temp = message.b("from");
                if(temp != null && temp.size() > 0) from = ((a) temp.elementAt(0)).a();    
                temp = message.b("body");
                if(temp != null && temp.size() > 0) body = ((a) temp.elementAt(0)).a();
                
                temp = message.b("subject");
                if(temp != null && temp.size() > 0) subject = ((a) temp.elementAt(0)).a();
                
                temp = message.b("received");
                if(temp != null && temp.size() > 0) received = ((a) temp.elementAt(0)).a();
                
		
	}
	
	

	/**
	 * Returns the height drawn. Types 0 and 1 return the default font height, type 2 returns three
	 * times the default baseline, and any other type draws nothing and returns 0.
	 */
	public final int drawItem(Graphics g, int drawPositionX, int drawPositionY, int width, int itemOffset, int drawType) {


		Font f = Font.getDefaultFont();
		int height = f.getHeight();

		if (drawType == 0) {//normal
			int bgcolor = 0xe8f2fe;
			int fnColor = 0x001b9b;

                        int rowheight = Font.getDefaultFont().getHeight();
                        g.setColor(bgcolor);
			g.fillRoundRect(drawPositionX, drawPositionY + itemOffset, width, rowheight, 10, 10);
			g.setColor(fnColor);
			g.drawString(from, drawPositionX + 4 , drawPositionY + itemOffset, Graphics.LEFT | Graphics.TOP);
                        g.setFont(Fonts.small);
                        // The received value is drawn in the small font, with its right edge
                        // anchored at x = width.
                        g.drawString(received, width , drawPositionY + itemOffset, Graphics.TOP | Graphics.RIGHT);
                       
                        
                         // Restores the default font so that the next row, or any later drawing,
                         // does not inherit the small font.
                         g.setFont(Font.getDefaultFont()); 

                         return rowheight;
                        
		} else if (drawType == 1) {//selected
			int bgcolor = 0xffffff;
			int fnColor = 0x000000;
                        int rowHeight = Font.getDefaultFont().getHeight();

			g.setColor(bgcolor);
			g.fillRoundRect(drawPositionX, drawPositionY + itemOffset, width, rowHeight, 10, 10);
			g.setColor(fnColor);
			g.drawString(from, drawPositionX + 4, drawPositionY + itemOffset, Graphics.LEFT | Graphics.TOP);
                        g.setFont(Fonts.small);
                        g.drawString(received, width , drawPositionY + itemOffset, Graphics.TOP | Graphics.RIGHT);
                        g.setFont(Font.getDefaultFont()); 

                        return rowHeight;

		} else if (drawType == 2) {//popup
			int fnColor = 0xff0084;
                        
			g.setColor(0x001b9b);
			// The box is three baselines tall, which leaves room for the sender line and the
			// subject line below it. For example, a baseline of 12 gives a 36 px box.
			g.fillRoundRect(drawPositionX,drawPositionY + itemOffset,width,Font.getDefaultFont().getBaselinePosition() * 3, 10, 10);
                        //thin line
                       
			g.setColor(0xffffff);
			// A white box inset by 1 px, with width and height reduced by 3, leaves a 1 to 2 px
			// edge of colour 0x001b9b as a border.
			g.fillRoundRect(drawPositionX+1,drawPositionY + itemOffset+1,width-3,Font.getDefaultFont().getBaselinePosition()*3-3, 10, 10);
                 
			
                        g.setColor(fnColor);
			g.drawString(from, drawPositionX + 4, drawPositionY + itemOffset, Graphics.LEFT | Graphics.TOP);
                        g.setFont(Fonts.small);
                        g.setColor(0);
                        // Black text anchored at width - 2 keeps the received value inside the
                        // coloured border.
                        g.drawString(received, width-2 , drawPositionY + itemOffset, Graphics.TOP | Graphics.RIGHT);
                       g.setFont(Font.getDefaultFont()); 
                     
			// The subject sits one default-font height below the sender line, 5 px in from the
			// left.
			g.drawString(subject, drawPositionX + 5 , drawPositionY + height + itemOffset, Graphics.LEFT | Graphics.TOP);

                        return (Font.getDefaultFont().getBaselinePosition() * 3);

		} 

		// Reached only for draw types other than 0, 1 and 2.
		return 0;

	}

        public final String getFrom(){
            return from;
        }
        
        public final String getSubject(){
            return subject;
        }
        
        public final String getBody()
        {
            return body;
        }


}
