/*
 * Holds one main-menu icon image with its label and draws it at a place the caller passes, shifted
 * down by offset. setOffset is the only way to change offset, so the caller steps it between
 * paints to make the bounce.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One icon of the main menu with its label. The offset lifts the icon while it bounces. The place
 * given at construction is the one paint is called with.
 */
public final class MenuIcon {
	private Image image;
	private String label;
	private int offset = 0;

	public MenuIcon(Image image, int x, int y, String label) {
		this.image = image;
		this.label = label;
	}

	/** Draws the icon centred on x with its top at y, moved by the bounce offset. */
	public final void paint(Graphics g, int x, int y) {
		g.drawImage(this.image, x, y + this.offset, Graphics.TOP | Graphics.HCENTER);
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}
}
