/*
 * Holds the one small plain system font that list rows share.
 */
package UIPackage;

import javax.microedition.lcdui.Font;

/**
 * Fonts shared by the list rows.
 */
public final class Fonts {
	public static final Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
