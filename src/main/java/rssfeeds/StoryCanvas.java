/*
 * Shows one event fetched from the given address. startLoading runs loadEvent on a new thread,
 * which sets the EventTextPanel's title and author and fills it with StoryItem rows. paint draws
 * the same panel on the UI thread, so both lock the panel around its clear and its drawing. In
 * state 0 keys scroll the panel, and in state 1 they drive a pop-up menu.
 */
package rssfeeds;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import UIPackage.Menu;
import main.ScreenManager;
import ports.ServerClient;

/**
 * Canvas showing a single event and its stories.
 */
public final class StoryCanvas extends Canvas {

    private String url;
    private Menu menu;
    private int state;
    private EventTextPanel eventPanel = null;
    /**
     * Read once in the constructor and passed to each StoryItem to size its thumbnails.
     */
    private final int width;
    private ScreenManager controller;
    /**
     * The loop test i <= maxStories accepts indices 0 through 5, so one load reads up to six
     * stories.
     */
    private int maxStories = 5;

    public StoryCanvas(final Display display, final Displayable parent, ScreenManager master, String feed) {
        url = feed;

        this.width = this.getWidth();
        
        controller = master;

        // These indices (0 Refresh, 1 Main Menu, 2 Cancel) must stay in step with
        // handleMenuAction.
        Vector options = new Vector();
        options.addElement("Refresh");
        options.addElement("Main Menu");
        options.addElement("Cancel");
        
        setFullScreenMode(true);
        menu = new Menu(getWidth(), getHeight(), options);
        
        eventPanel = new EventTextPanel("Live Event");
    }

    protected final void paint(final Graphics g) {

        setFullScreenMode(true);

        g.setColor(0x00000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Held while drawing, so a loader's clear cannot empty the list under the loop.
        synchronized (eventPanel) {
            eventPanel.drawContent(g,0,0,getWidth(),getHeight());
        }
        
        switch (state) {
            case -1: {
               
                break;
            }
            case 0: {

                break;
            }
            case 1: {
                // The menu is drawn after the panel, so it covers the panel.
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

        // As in the comic list, number keys, pound, -25 and -26 are ignored. Star calls
        // controller.show(0), and other codes go through getGameAction.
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
            default: {
                int action = 0;
                try {
                    action = getGameAction(keyCode);
                } catch (final Exception e) {
                    System.err.println("Invalid KeyCode: " + keyCode);
                    return;
                }
                // UP and LEFT both scroll up, and DOWN and RIGHT both scroll down, by the panel's
                // 40-pixel step. Only FIRE changes the state, opening the menu.
                if (action == Canvas.UP) {                     
                    eventPanel.scrollUp();
                } else if (action == Canvas.DOWN) {                    
                    eventPanel.scrollDown();
                } else if (action == Canvas.LEFT) {                    
                    eventPanel.scrollUp();
                } else if (action == Canvas.RIGHT) {                    
                    eventPanel.scrollDown();                    
                } else if (action == Canvas.FIRE) {                     
                    state = 1;
                }
                repaint();
                break;
            }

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
            default: {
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
                    // LEFT leaves this canvas through the controller instead of only closing the
                    // menu.
                    controller.releaseScreen(3);
                    controller.returnToMenu();
                } else if (action == Canvas.RIGHT) {                   

                } else if (action == Canvas.FIRE) {
                        
                    //clear the menu                    
                    state = 0;                        
                    // The state returns to 0 first, so the panel scrolls again while a Refresh is
                    // reloading. Cancel (index 2) just closes the menu.
                    handleMenuAction(menu.getSelectedIndex());
                    
                }
                repaint();
                break;
            }

        }
    }

    private void handleMenuAction(int action) {

        switch (action) {

            //Refresh
            case 0:
                startLoading();
                break;
            //main menu
            case 1:
                controller.show(0);        
                break;
            case 2:
                break;
            default:
                System.err.println("Unknown case parsed");
        }

    }

    /**
     * Returns at once, with fetching and parsing on the new thread. The repaint here shows the
     * panel as it is, which is "Loading..." when it has no items.
     */
    public final void startLoading() {
        new Thread() {
            public void run() {
                loadEvent();
            }
        }.start();
        this.repaint();
    }

    /**
     * Synchronized so that a second Refresh waits for the loader already running instead of
     * mixing its stories with that loader's.
     */
    public synchronized void loadEvent() {
        ServerClient fetcher = new ServerClient();

        a root = fetcher.fetchXml(url);
        // When the fetch gives null, the panel keeps its previous title, author and stories.
        if (root == null) {
            return;
        }
        root.e();

        // The title and author come from the first element of each Vector, when that Vector is
        // non-null. The repaint after them shows the new heading before the stories are built.
        Vector node = root.b("name");
        if (node != null) {
            System.out.println(((a) node.elementAt(0)).a());

            eventPanel.setTitle(((a) node.elementAt(0)).a());
        }

        node = root.b("creator");
        if (node != null) {
            System.out.println(((a) node.elementAt(0)).a());

            eventPanel.setAuthor(((a) node.elementAt(0)).a());
        }

        repaint();
        
        Vector children = root.b("substory");

        synchronized (eventPanel) {
            // The lock keeps this clear from running while paint loops over the items. The old
            // stories stay visible until this point.
            eventPanel.clear();
        }

        for (int i = 0; i < children.size() && i <= maxStories; i++) {

            a child = (a) children.elementAt(i);

            // Each StoryItem downloads its images in its constructor, so a row appears only after
            // its images are fetched. Layout 1 selects the two-by-two grid.
            StoryItem newItem = new StoryItem(child, width, 1);

            eventPanel.addItem(newItem);

            repaint();
        }

        repaint();
    }
}
