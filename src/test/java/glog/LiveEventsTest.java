/*
 * Checks the live events list. With no stories, See Event just closes the menu. A story bob
 * appends on the server shows after Refresh, and opening it gives one part titled Beach day with
 * four images, each half the canvas width less 4. Main Menu then leads back to the icon menu.
 */
package glog;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import UIPackage.ScrollList;
import main.IconMenuCanvas;
import rssfeeds.ComicListCanvas;
import rssfeeds.StoryCanvas;

public class LiveEventsTest {
	static final int UP = -1, DOWN = -2, FIRE = -5;

	@Test
	public void listsTheStoriesAndShowsOneWithItsFourImages() throws Exception {
		Phone phone = new Phone().start();
		phone.signUp("alice");
		phone.key(Canvas.KEY_NUM7);
		ComicListCanvas stories = phone.screen(ComicListCanvas.class);
		ScrollList list = (ScrollList) Phone.field(stories, "list");
		phone.key(FIRE);
		// state 1 is the canvas with its menu open and 0 the plain list, as the waits below use
		// them.
		Phone.waitFor("the menu", () -> Phone.field(stories, "state").equals(1));
		phone.key(FIRE); // See Event with no story: nothing to open
		Phone.waitFor("the list", () -> Phone.field(stories, "state").equals(0));

		Map<String, byte[]> images = new HashMap<String, byte[]>();
		for (int i = 0; i < 4; i++) images.put("image" + i, Phone.jpeg());
		phone.server.appendStory("bob", "Beach day", "Waves", images);
		phone.key(FIRE);
		phone.key(DOWN);
		phone.key(FIRE); // Refresh
		Phone.waitFor("the story", () -> list.getItemCount() == 1);

		phone.key(FIRE);
		phone.key(UP);
		phone.key(FIRE); // See Event
		StoryCanvas story = phone.screen(StoryCanvas.class);
		ScrollList event = (ScrollList) Phone.field(story, "eventPanel");
		Phone.waitFor("the event's part", () -> event.getItemCount() == 1);
		assertEquals("Beach day", Phone.field(event, "title"));
		Vector parts = (Vector) Phone.field(event.getItem(0), "images");
		assertEquals(4, parts.size());
		// The expected width of each image; for example, a 240-pixel-wide canvas gives 240 / 2 - 4
		// = 116.
		int width = (Integer) Phone.field(story, "width") / 2 - 4;
		for (int i = 0; i < 4; i++) assertEquals(width, ((Image) parts.elementAt(i)).getWidth());

		phone.key(FIRE);
		phone.key(DOWN);
		phone.key(FIRE); // Main Menu
		phone.screen(IconMenuCanvas.class);
	}
}
