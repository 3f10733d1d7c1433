/*
 * Draws a titled, vertically scrolling list of ListItems into a given rectangle and keeps the
 * selected row in view. Each draw lays the rows out from scrollOffset. drawRows reports how far
 * the selected row lies outside the view, and drawContent then moves scrollOffset and repaints
 * once. The selection methods only clamp selectedIndex, and the scrolling they cause shows at the
 * next draw.
 */
package UIPackage;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list of ListItems under a title bar. scrollOffset is the pixel shift of the rows (0 or less),
 * kept so that the selected row is in view. The selected row is drawn as type 2 and the others
 * alternate between types 0 and 1.
 */
public class ScrollList {
	protected Vector items = new Vector();
	protected String title;
	protected int scrollOffset = 0;
	protected int selectedIndex = 0;
	private String message = "";
	/** Rows that fitted in the view at the last draw; a page for pageUp and pageDown. */
	private int pageSize = 1;

	public ScrollList(String title) {
		this.title = title;
	}

	/** Draws the title bar and the rows below it. */
	public void draw(Graphics g, int x, int y, int width, int height) {
		Font f = Font.getDefaultFont();
		int barHeight = f.getHeight() + 2;
		g.setFont(f);
		g.setColor(0x001B9B);
		g.fillRect(x, y, width, barHeight);
		g.setColor(0xFFFFFF);
		g.drawString(title, x + width / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
		drawContent(g, x, y + barHeight, width, height - barHeight);
	}

	/** Draws the rows, or the message while the list is empty. */
	public void drawContent(Graphics g, int x, int y, int width, int height) {
		g.setFont(Font.getDefaultFont());
		if (items.size() == 0) {
			g.setColor(0xFFFFFF);
			g.drawString(message, x + width / 2, y + height / 2, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		// The caller's clip is saved and restored at the end, so rows drawn past the content area
		// are cut off here without narrowing later drawing.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		int shift = drawRows(g, x, y, width, height);
		if (shift != 0) {
			// The selected row was out of view: move the rows and draw them again.
			scrollOffset += shift;
			g.setColor(0);
			g.fillRect(x, y, width, height);
			drawRows(g, x, y, width, height);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/** Draws every row and returns how far the rows must move to show the selected one. */
	private int drawRows(Graphics g, int x, int y, int width, int height) {
		int top = y + scrollOffset;
		int shift = 0;
		int fitted = 0;
		for (int i = 0; i < items.size(); i++) {
			int rowHeight = ((ListItem) items.elementAt(i)).drawItem(g, x, top, width, 0, i == selectedIndex ? 2 : i % 2);
			if (top >= y && top + rowHeight <= y + height) fitted++;
			if (i == selectedIndex) {
				// A positive shift moves the rows down when the selected row starts above the
				// view. A negative one moves them up when it ends below: top 190, height 20 and a
				// view bottom of 200 give 200 - 190 - 20 = -10.
				if (top < y) shift = y - top;
				else if (top + rowHeight > y + height) shift = y + height - top - rowHeight;
			}
			top += rowHeight;
		}
		// Never less than 1, so a page step always moves even when no row fits wholly in the view.
		pageSize = Math.max(1, fitted);
		return shift;
	}

	public void scrollUp() {
		selectPrevious();
	}

	public void scrollDown() {
		selectNext();
	}

	public void pageUp() {
		select(selectedIndex - pageSize);
	}

	public void pageDown() {
		select(selectedIndex + pageSize);
	}

	public void selectPrevious() {
		select(selectedIndex - 1);
	}

	public void selectNext() {
		select(selectedIndex + 1);
	}

	private void select(int index) {
		// Clamps to the first and last rows; on an empty list items.size() - 1 is -1, and the max
		// makes it 0.
		selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getItemCount() {
		return items.size();
	}

	public ListItem getItem(int index) {
		return (ListItem) items.elementAt(index);
	}

	public void addItem(ListItem item) {
		items.addElement(item);
	}

	public void clear() {
		items.removeAllElements();
		// Resetting both makes the next draw start from the top with row 0 selected.
		selectedIndex = 0;
		scrollOffset = 0;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
