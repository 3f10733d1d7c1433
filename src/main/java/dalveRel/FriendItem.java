/*
 * Draws one friend entry for a scrolling list as a rounded box with the stored name near its left
 * edge. The list calls drawItem once per row and passes a draw type, and that type picks the fill
 * colour and the text colour. Type 0 is normal, 1 is selected and 2 is popup.
 */
package dalveRel;

import UIPackage.ListItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FriendItem extends ListItem {

	private String name;

	public FriendItem(String name) {
		this.name = name;
                
	}
	
	public final String getName(){
	    return name;
	}

	/**
	 * The row top is drawPositionY + itemOffset. The default font height is returned for every
	 * drawType, including unknown ones that draw nothing.
	 */
	public final int drawItem(Graphics g, int drawPositionX, int drawPositionY, int width, int itemOffset, int drawType) {


		Font f = Font.getDefaultFont();
		int height = f.getHeight();

		if (drawType == 0) {//normal
			int bgcolor = 0xe8f2fe;
			int fnColor = 0x001b9b;

			g.setColor(bgcolor);
			// The box is one default-font line tall, with arc 10 for the corners. The text starts
			// 4 px in, which keeps it clear of the rounded left corner.
			g.fillRoundRect(drawPositionX, drawPositionY + itemOffset, width, height, 10, 10);
			g.setColor(fnColor);
			g.drawString(name, drawPositionX + 4 , drawPositionY + itemOffset, Graphics.LEFT | Graphics.TOP);

		} else if (drawType == 1) {//selected
			int bgcolor = 0xffffff;
			int fnColor = 0x000000;

			g.setColor(bgcolor);
			g.fillRoundRect(drawPositionX, drawPositionY + itemOffset, width, height, 10, 10);
			g.setColor(fnColor);
			g.drawString(name, drawPositionX + 4 , drawPositionY + itemOffset, Graphics.LEFT | Graphics.TOP);

		} else if (drawType == 2) {//popup
			int bgcolor = 0xff0084;
			int fnColor = 0xffffff;

			g.setColor(bgcolor);
			g.fillRoundRect(drawPositionX,drawPositionY + itemOffset,width,height, 10, 10);
			g.setColor(fnColor);
			g.drawString(name, drawPositionX + 4, drawPositionY + itemOffset, Graphics.LEFT | Graphics.TOP);
                        

		} 
                

		return height;

	}


}
