package UIPackage;

/**
 * One row of a ScrollList. type 0 and 1 are the alternating rows and 2 is the selected row.
 */
public abstract class ListItem {

	/**
	 * Draws the row with its top at y + itemOffset and returns the height it used.
	 */
	public abstract int drawItem(javax.microedition.lcdui.Graphics g, int x, int y, int width, int itemOffset, int type);
}
