/*
 * Shows a full-screen comic list with a pop-up menu. In state 0 keys drive the list, and FIRE
 * switches to state 1, where keys drive the menu. FIRE in the menu returns to state 0 and runs the
 * chosen option. loadComics fills the ScrollList from a background thread while paint reads it on
 * the UI thread. "See Event" opens a StoryCanvas for the selected item's file.
 */
package rssfeeds;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.ScreenManager;
import ports.ServerClient;

/**
 * Canvas listing the available comics.
 */
public final class ComicListCanvas extends Canvas {

    private UIPackage.Menu menu;
    /**
     * Starts at 0, so keys go to the list first; 1 means the menu is open. paint also has a case
     * for -1, which draws nothing extra.
     */
    private int state;
    private UIPackage.ScrollList list = null;
    private ScreenManager controller;
    private Display display;
    private StoryCanvas storyCanvas;

    public ComicListCanvas(final Display display, final Displayable parent, ScreenManager master) {

        this.display = display;
        this.controller = master;

        // The order here must match handleMenuAction: 0 See Event, 1 Refresh, 2 Main Menu. Cancel
        // (3) reaches the default case, which only leaves the menu closed.
        Vector options = new Vector();
        options.addElement("See Event");
        options.addElement("Refresh");
        options.addElement("Main Menu");
        options.addElement("Cancel");

        setFullScreenMode(true);
        menu = new UIPackage.Menu(getWidth(), getHeight(), options);


        list = new UIPackage.ScrollList("What's On");
    }

    protected final void paint(final Graphics g) {

        setFullScreenMode(true);

        // The screen is cleared to black first, then the list is drawn, and the menu is drawn last
        // so it covers the list.
        g.setColor(0x00000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        list.drawContent(g, 0, 0, getWidth(), getHeight());
                 
        switch (state) {
            case -1: {


                break;
            }
            case 0: {

                break;
            }
            case 1: {
                menu.drawFrame(g);
                break;
            }
            default:
                break;
        }
    }

    public final void keyPressed(final int keyCode) {

        switch (state) {
            case 0: {
                handleKey(keyCode);
                break;
            }
            case 1:
                handleMenuKey(keyCode);
                break;
            default:
                break;
        }
    }

    private void handleKey(final int keyCode) {

        // Number keys, pound and the codes -25 and -26 have no effect. Star calls
        // controller.show(0). Every other code is mapped through getGameAction.
        switch (keyCode) {
            case KEY_NUM2:
                break;

            case KEY_POUND:
                break;

            case KEY_NUM8:
                break;
            case -25:
                break;
            case KEY_NUM1:
            case KEY_NUM3:
                break;
            case -26:
            case KEY_NUM9:
                break;
            case KEY_NUM7:
                break;

            case KEY_NUM5:
                break;

            case KEY_NUM0:
            case KEY_NUM6:
            case KEY_NUM4:
                break;
            case KEY_STAR:
                controller.show(0);
                break;
            default:

                int action = 0;
                try {
                    // getGameAction throws IllegalArgumentException for an invalid key code. The
                    // key is then logged and dropped without a repaint.
                    action = getGameAction(keyCode);
                } catch (final Exception e) {
                    System.err.println("Invalid KeyCode: " + keyCode);
                    return;
                }
                if (action == Canvas.UP) {   //uparrow key
                    
                    list.selectPrevious();
                } else if (action == Canvas.DOWN) {  
                    list.selectNext();
                } else if (action == Canvas.LEFT) {
                    // LEFT and RIGHT call the list's scroll methods, while UP and DOWN move the
                    // selection.
                    list.scrollUp();
                    
                } else if (action == Canvas.RIGHT) {
                    list.scrollDown();
                } else if (action == Canvas.FIRE) {
                    
                    // paint draws the menu only in state 1, so the menu appears on the repaint
                    // below.
                    state = 1;
                }
                repaint();
                break;


        }
    }

    private void handleMenuKey(final int keyCode) {

        switch (keyCode) {
            case KEY_NUM2:
                break;

            case KEY_POUND:
                break;

            case KEY_NUM8:
                break;
            case -25:
                break;
            case KEY_NUM1:
            case KEY_NUM3:
                break;
            case -26:
            case KEY_NUM9:
                break;
            case KEY_NUM7:
                break;

            case KEY_NUM5:
                break;

            case KEY_NUM0:
            case KEY_NUM6:
            case KEY_NUM4:
                break;
            case KEY_STAR:
                controller.show(0);
                break;
            default:

                int action = 0;
                try {
                    action = getGameAction(keyCode);
                } catch (final Exception e) {
                    System.err.println("Invalid KeyCode: " + keyCode);
                    return;
                }
                if (action == Canvas.UP) { //uparrow key

                    menu.selectPrevious();
                    repaint();

                } else if (action == Canvas.DOWN) { //down arrow key

                    menu.selectNext();
                    repaint();
                } else if (action == Canvas.LEFT) {
                    // LEFT in the menu leaves this canvas through the controller instead of only
                    // closing the menu.
                    controller.releaseScreen(3);
                    controller.returnToMenu();
                } else if (action == Canvas.RIGHT) {
                } else if (action == Canvas.FIRE) {

                    //clear the menu
                    state = 0;
                    // The state is reset before the action runs, so when this canvas is shown
                    // again the list has the keys.
                    handleMenuAction(menu.getSelectedIndex());
                }
                repaint();
                break;


        }
    }

    private void handleMenuAction(int action) {

        switch (action) {

            //see event
            case 0: {

                // With no comics listed there is nothing to open, so See Event does nothing.
                if (list.getItemCount() == 0) {
                    break;
                }
                // loadComics adds only ComicItem objects, and this cast depends on that.
                ComicItem item = (ComicItem) list.getItem(list.getSelectedIndex());                
                
                System.err.println(item.getFile());

                storyCanvas = null;
                // The story address is the fixed comic base address followed by the item's file
                // value. An item without a file value gives just the base address.
                storyCanvas = new StoryCanvas(display, this, controller, "http://feedhost.example/comic/" + item.getFile());
                // startLoading returns at once and fetches on its own thread. The new canvas is
                // therefore shown empty and displays "Loading..." until its stories arrive.
                storyCanvas.startLoading();

                if (storyCanvas != null) {
                    display.setCurrent(storyCanvas);
                }
                break;
            }
            case 1:
                loadComics();
                break;
            //main menu
            case 2:
                controller.show(0);
                break;
            default:
        }

    }

    public final void loadComics() {
        
        // The blocking network fetch runs off the UI thread, so keys and painting keep working
        // while it waits.
        Thread thr = new Thread() {
            public void run() {
                
                list.clear();
                repaint();

                ServerClient fetcher = new ServerClient();

                final Font defaultFont = Font.getDefaultFont();
                final int buttonHeight = defaultFont.getHeight();
                
                // Asks for one story per default-font line, leaving two lines spare. For example,
                // a 320-pixel screen with a 16-pixel font gives (320 - 32) / 16 = 18.
                int numStories = ((getHeight() - buttonHeight*2) / Font.getDefaultFont().getHeight());

                a root = fetcher.fetchXml("http://feedhost.example/comic/" + "listXML.php?num=" + numStories);

                if (root != null) {

                    // Each element of this Vector becomes one ComicItem, with a repaint after each
                    // so rows appear as they are built. A null root leaves the list empty after
                    // the clear above.
                    Vector children = root.b("story");

                    for (int i = 0; i < children.size(); i++) {

                        a child = (a) children.elementAt(i);
                        ComicItem item = new ComicItem(child);
                        list.addItem(item);
                        repaint();
                    }
                }
                repaint();
            }
        };

        thr.start();
        this.repaint();
    }
}
