/*
 * Shows the user's private messages in a full-screen scroll list, with a popup menu to view, write
 * or refresh messages. keyPressed hands each key to the list handler or the menu handler according
 * to state. Fire in the list opens the menu, and fire in the menu runs performMenuAction. refresh
 * starts a thread that calls loadMessages, which clears the list, shows "Loading...", fetches the
 * messages and adds one MessageItem per message. paint draws the list and, in the menu state, the
 * menu above it.
 */
package inbox;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import main.ScreenManager;

import ports.ServerClient;

import UIPackage.Menu;
import UIPackage.ScrollList;

public final class InboxCanvas extends Canvas {

    private static final int STATE_MAIN = 0;
    private static final int STATE_MENU = 1;

    private Display display;
    private ScreenManager mainController;
    /**
     * 0 sends keys to the list and 1 sends them to the menu. It starts at 0, the int default.
     */
    private int state;
    private Menu menu;
    private ScrollList inboxList = null;

    public InboxCanvas(Display display, Displayable recordScreen, ScreenManager main) {

        this.display = display;
        this.mainController = main;

        // The order of these five entries must match cases 0 to 4 in performMenuAction.
        Vector statusMenu = new Vector();
        statusMenu.addElement("View Message");
        statusMenu.addElement("New Message");
        statusMenu.addElement("Refresh");
        statusMenu.addElement("Main Menu");
        statusMenu.addElement("Cancel");

        // Full-screen mode is set first, so the Menu is sized to the whole screen.
        setFullScreenMode(true);
        menu = new Menu(getWidth(), getHeight(), statusMenu);
        this.inboxList = new ScrollList("My Inbox");

    }

    /**
     * The menu is drawn after the list so that it appears on top of it.
     */
    protected final void paint(Graphics g) {
        this.setFullScreenMode(true);
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());

        inboxList.draw(g, 0, 0, this.getWidth(), this.getHeight());


        if (state == STATE_MENU) {
            menu.draw(g);
        }


    }

    public final void keyPressed(int keyCode) {

        switch (state) {
            case STATE_MAIN:
                onMainKey(keyCode);
                return;

            case STATE_MENU:
                onMenuKey(keyCode);
                return;
        }

    }

    /** Handler for button presses in the list */
    private void onMainKey(int keyCode) {

        // Digits, pound and the raw codes -26 and -25 are swallowed here without a repaint. Star
        // shows screen 0.
        switch (keyCode) {
            case KEY_NUM0:
                return;
            case KEY_NUM1:
                return;
            case KEY_NUM2:
                return;
            case KEY_NUM3:
                return;
            case KEY_NUM4:
                return;
            case KEY_NUM5:
                return;
            case KEY_NUM6:
                return;
            case KEY_NUM7:
                return;
            case KEY_NUM8:
                return;
            case KEY_NUM9:
                return;
            case KEY_STAR:
                mainController.show(0);
                return;
            case KEY_POUND:
                return;
            case -26:
                return;

            case -25:
                return;


            default:
                int action;
                try {
                    // A key code the platform does not know makes getGameAction throw. The key is
                    // then logged and ignored.
                    action = getGameAction(keyCode);
                } catch (Exception e) {
                    System.err.println("Invalid KeyCode: " + keyCode);
                    return;
                }

                if (action == UP) {
                    this.inboxList.scrollUp();
                } else if (action == DOWN) {
                    this.inboxList.scrollDown();
                } else if (action == LEFT) {
                    this.inboxList.pageUp();
                } else if (action == RIGHT) {
                    this.inboxList.pageDown();
                } else if (action == FIRE) {
                    //show the menu
                    state = STATE_MENU;
                }
        }

        // Reached only from the default branch.
        this.repaint();

    }

    private void onMenuKey(int keyCode) {
        // Uses the same pre-filter as onMainKey, so only arrow and fire game actions change the
        // menu.
        switch (keyCode) {
            case KEY_NUM0:
                return;
            case KEY_NUM1:
                return;
            case KEY_NUM2:
                return;
            case KEY_NUM3:
                return;
            case KEY_NUM4:
                return;
            case KEY_NUM5:
                return;
            case KEY_NUM6:
                return;
            case KEY_NUM7:
                return;
            case KEY_NUM8:
                return;
            case KEY_NUM9:
                return;
            case KEY_STAR:

                mainController.show(0);
                return;
            case KEY_POUND:
                return;
            case -26:
                return;

            case -25:
                return;

            default:

                int action;
                try {
                    action = getGameAction(keyCode);
                } catch (Exception e) {
                    System.err.println("Invalid KeyCode: " + keyCode);
                    return;
                }

                if (action == UP) {
                    menu.selectPrevious();
                    repaint();
                } else if (action == DOWN) {
                    menu.selectNext();
                    repaint();
                } else if (action == LEFT) {
                    // Left releases screen 3 and returns to the main menu, with state left at
                    // STATE_MENU.
                    mainController.releaseScreen(3);
                    mainController.returnToMenu();
                } else if (action == RIGHT) {
                } else if (action == FIRE) {
                    // state goes back to the list before the action runs, so the menu is closed
                    // when this canvas reappears.
                    state = STATE_MAIN;
                    performMenuAction(menu.getSelectedIndex());
                }
        }
        this.repaint();
    }

    /** Executes a menu action caused by a button press from the menu */
    private void performMenuAction(int number) {
        MessageItem messItem = null;
        switch (number) {
            case 0: // View Message
                if (inboxList == null) {
                    return;
                }
                // An empty inbox has no row to open, so View Message does nothing.
                if (inboxList.getItemCount() == 0) {
                    return;
                }

                MessageView viewMessage = new MessageView("My Message", this.display, this);
                // For example, with three messages and the third highlighted, index is 2. That
                // MessageItem's subject, sender and body are then copied into the new MessageView.
                int index = inboxList.getSelectedIndex();
                messItem = (MessageItem) inboxList.getItem(index);

                
                viewMessage.setSubject(messItem.getSubject());
                viewMessage.setFrom(messItem.getFrom());
                viewMessage.setBody(messItem.getBody());

                display.setCurrent(viewMessage);

                break;
            case 1: // New Message
                // Opens an empty compose view with no recipient set.
                SendMessageView sendMessage = new SendMessageView("New Message", this.display, this);

                display.setCurrent(sendMessage);
                break;

            case 2: // Refresh
                // The fetch runs on a new thread, so the menu closes at once.
                refresh();
                break;
            case 3: // Main Menu
                mainController.show(0);
                break;
            case 4: //Cancel
                break;

        }


    }

    /** Loads the messages in a new thread. Also call repaint() to show the loading message */
    public final void refresh() {

        (new Thread(new Runnable() {

            public final void run() {
                loadMessages();
            }
        })).start();

        // Repaints on the caller's thread straight away, while the load may still be running.
        repaint();
    }

    /** Reloads the private messages into the inbox list */
    public final void loadMessages() {
        // Clearing first means each refresh replaces the rows instead of adding them a second
        // time.
        inboxList.clear();
        inboxList.setTitle("Messages ");
        inboxList.setMessage("Loading...");
        // Repaints before the ServerClient call so "Loading..." is visible while waiting.
        repaint();

        ServerClient client = new ServerClient();
        // The fetch blocks whatever thread calls loadMessages, so refresh runs it off the
        // key-handling thread.
        a data = client.getPmExport();

        // A null result shows a zero count and "No Messages" instead of an error.
        if (data == null) {
            inboxList.setTitle("Messages (0)");
            inboxList.setMessage("No Messages");

        } else {
            // Unlike the friends list, there is no cap here: every privatemessage element becomes
            // a row.
            Vector messages = data.b("privatemessage");
            inboxList.setTitle("Messages (" + messages.size() + ")");

            for (int i = 0; i < messages.size(); i++) {
                a message = (a) messages.elementAt(i);

                MessageItem item = new MessageItem(message);

                inboxList.addItem(item);
            }
        }
        // Shows the final title and rows, or the empty-inbox message.
        repaint();
    }
    
}
