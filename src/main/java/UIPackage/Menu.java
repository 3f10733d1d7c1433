/*
 * Draws a centred popup box of label rows near the bottom of a canvas and tracks which row is
 * selected. selectNext and selectPrevious move selectedIndex with a modular wrap, and the next
 * draw highlights that row. The labels Vector is kept as passed, so its size at draw time sets the
 * box height.
 */
package UIPackage;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A popup menu drawn over a canvas: one row per label, the selected row highlighted. The selection
 * wraps at both ends.
 */
public class Menu {
	private int width;
	private int height;
	private Vector labels;
	private int selectedIndex = 0;

	public Menu(int width, int height, Vector labels) {
		this.width = width;
		this.height = height;
		this.labels = labels;
	}

	public void draw(Graphics g) {
		drawFrame(g);
	}

	/** Draws the menu box in the lower part of the screen. */
	public void drawFrame(Graphics g) {
		Font f = Font.getDefaultFont();
		int rowHeight = f.getHeight() + 2;
		// Adds two pixels of padding above the first row and below the last; three labels with a
		// 14 px font give 16 * 3 + 4 = 52.
		int boxHeight = rowHeight * labels.size() + 4;
		int boxWidth = width * 3 / 4;
		int x = (width - boxWidth) / 2;
		int y = Math.max(0, height - boxHeight - 4);

		g.setFont(f);
		g.setColor(0x001B9B);
		g.fillRoundRect(x, y, boxWidth, boxHeight, 10, 10);
		for (int i = 0; i < labels.size(); i++) {
			int rowY = y + 2 + i * rowHeight;
			if (i == selectedIndex) {
				g.setColor(0xFF0084);
				g.fillRoundRect(x + 2, rowY, boxWidth - 4, rowHeight, 10, 10);
			}
			g.setColor(0xFFFFFF);
			g.drawString((String) labels.elementAt(i), x + 6, rowY + 1, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void selectPrevious() {
		// Adding size - 1 before the modulo keeps the value non-negative: from 0 with 5 labels, (0
		// + 5 - 1) % 5 = 4, the last row.
		selectedIndex = (selectedIndex + labels.size() - 1) % labels.size();
	}

	public void selectNext() {
		selectedIndex = (selectedIndex + 1) % labels.size();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
