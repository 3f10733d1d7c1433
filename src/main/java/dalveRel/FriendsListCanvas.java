/*
 * Shows the user's friends in a full-screen scroll list, with a popup menu of actions on the
 * selected friend. keyPressed sends each key to one of two handlers, chosen by state. In the list
 * state the arrows scroll or page the list and fire opens the menu. In the menu state the arrows
 * move the selection and fire runs performMenuAction. loadFriends fetches the friends on a
 * background thread, fills friendList with FriendItem rows and sets status if the fetch fails.
 * paint draws the list, then any status text, then the menu on top.
 */
package dalveRel;

import UIPackage.Menu;
import UIPackage.ScrollList;

import album.AlbumScreen;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import main.ScreenManager;

import ports.ServerClient;

public final class FriendsListCanvas extends Canvas{
    
    private static final int STATE_MAIN = 0;
    private static final int STATE_MENU = 1;
    
    private Display display;
    private ScreenManager mainController;
    /**
     * STATE_MAIN (0) gives keys to the list and STATE_MENU (1) gives them to the menu. The field
     * starts at 0 as the int default, so the list has focus first.
     */
    private int state; 
    private Menu menu;
    private ScrollList friendList = null;
    private AlbumScreen albumView = null;
    /**
     * Stays empty unless loading fails. paint only draws it when it is longer than one character.
     */
    private String status = "";
    
    public FriendsListCanvas(Display display, Displayable recordScreen, ScreenManager main){
        
    this.display = display;
    this.mainController = main; 
        
    // The order of these six entries must match cases 0 to 5 in performMenuAction, because the
    // selected index is used directly as the case number.
    Vector statusMenu = new Vector();
        statusMenu.addElement("View Album");
        statusMenu.addElement("Post to Wall");
        statusMenu.addElement("Private Message");
        statusMenu.addElement("Add Friends");
        statusMenu.addElement("Main Menu");
        statusMenu.addElement("Cancel");
        
        // Full-screen mode is set before the Menu is built, so getWidth and getHeight report the
        // whole screen when the menu is sized.
        setFullScreenMode(true);
        menu = new Menu(getWidth(), getHeight(), statusMenu);
        friendList = new ScrollList("Friends List");
            
    }
    
    /**
     * The drawing order matters: black background, then the list, then the status text, then the
     * menu last so that it overlays the list.
     */
    protected final void paint(Graphics g)
	{
		this.setFullScreenMode(true);
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
                
                friendList.draw(g, 0, 0, this.getWidth(), this.getHeight());
                
                // The length check skips the empty starting value. "Failed" is drawn centred
                // horizontally, with its bottom edge at mid-screen.
                if (status.length() > 1){
                    g.drawString(status,getWidth()/2 ,getHeight()/2 , Graphics.BOTTOM|Graphics.HCENTER);
                }
                
			if(state == STATE_MENU) {
	    			menu.draw(g);
			}

    
    }
    
     public final void keyPressed(int keyCode) {

		// state decides which handler receives the key. Any other state value ignores keys.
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

		// Digit keys, star, pound and the raw codes -26 and -25 are matched before any game-action
		// mapping, so they never scroll. Of these, only star does anything: it asks mainController
		// to show screen 0. All of these cases return without repainting.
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
				try
				{
					// getGameAction can throw for a key code it does not know. The key is then
					// logged and ignored.
					action = getGameAction(keyCode);
				}
				catch(Exception e)
				{
					System.err.println("Invalid KeyCode: " + keyCode);
					return;
				}

					if(action == UP)
					{
						this.friendList.scrollUp();
					}
					else if (action == DOWN){
					     this.friendList.scrollDown();
					}
					else if (action == LEFT){
					    // Left and right call pageUp and pageDown instead of moving one row.
					    this.friendList.pageUp();
					}else if (action == RIGHT){
					    this.friendList.pageDown();
					}else if(action == FIRE)
					{
						//show the menu
						state = STATE_MENU;
					}
		}
		
		// Only the default branch reaches this repaint, which shows the scroll or the newly opened
		// menu.
		this.repaint();

	}
        
        /** Handler for button presses in the menu */
	private void onMenuKey(int keyCode) {
		// Applies the same key pre-filter as onMainKey, so digits and the raw codes do nothing
		// while the menu is open.
		switch(keyCode) {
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
                         case KEY_POUND: return;
                        case -26:
                            return;
                 
		 	case -25: 
                            return;
                            
			 default:
                             
                                int action;
                                try{
		                action = getGameAction(keyCode);
		                }catch(Exception e){
		                 System.err.println("Invalid KeyCode: " + keyCode);
		                 return;
	                    }

		                if (action == UP)
		                {
			            menu.selectPrevious();
			            repaint();
		                }
		                else if (action == DOWN)
		                {
			            menu.selectNext();
			            repaint();
		                }
                                else if (action == LEFT){
                                    // Left leaves this screen: releaseScreen(3) first, then
                                    // returnToMenu. state is left at STATE_MENU here.
                                    mainController.releaseScreen(3);
                                    mainController.returnToMenu(); 
                                }
		                else if (action == RIGHT)
                                    {
                               
                                         }
		                else if (action == FIRE)
		                {
			            // state is reset before the action runs, so keys go to the list again when
			            // this canvas is shown next.
			            state = STATE_MAIN;
			            performMenuAction(menu.getSelectedIndex());
		                }
		}
		this.repaint();
	}
        
        /** Executes a menu action caused by a button press from the menu */
	private void performMenuAction(int number) {
            
             // friendItem stays null when the list is empty. The actions that need a friend then
             // return without doing anything.
             FriendItem friendItem = null;
             // For example, with three friends and the second highlighted, index is 1 and that
             // row's FriendItem is used by the chosen action.
             int index = this.friendList.getSelectedIndex();
          if (this.friendList.getItemCount() > 0){  
             friendItem = (FriendItem) this.friendList.getItem(index);
          }
		switch (number) {
                    case 0: // View Album 
                        if (friendItem == null)
                             return;
                        // A new AlbumScreen is built on each selection and kept in albumView. It
                        // is given the friend's name before it is shown.
                        albumView = new AlbumScreen(this.display, this, null);
                        albumView.setUser(friendItem.getName());
                        
                        display.setCurrent(albumView);
                     
                        break;
                    case 1: // Post to Wall
                        
                        break;
                    case 2: // Private Message
                       if (friendItem == null)
                            return; 
                       // The message view is opened with the selected friend already set as
                       // recipient.
                       inbox.SendMessageView sendView = new inbox.SendMessageView("Send Message" ,this.display, this);
                       sendView.setRecipient(friendItem.getName());
                       display.setCurrent(sendView);
                        
                       break;
                    case 3: // Add Friend
                        
                        break;
                    case 4: // Main Menu
			mainController.show(0);
			break;
                    case 5: //Cancel

                        break;

                }
		
		
	}
        
         /** Loads the friends list in a separate thread */
     public final void loadFriends()
     {

	(new Thread(new Runnable()
	{

		public final void run()
		{
		       // Runs on its own thread so the ServerClient call does not hold up the event thread
		       // that runs paint and keyPressed.
		       ServerClient client = new ServerClient();
                       // The fetch blocks this thread. A null result is treated as failure: status
                       // becomes "Failed" and the list stays empty.
                       a data = client.getFriendsList();
	
                       if(data == null)
	               {
	    		status = "Failed";
	    		repaint();
			return;
		       }
                       
                       // The title counts every friend element in the data, even when fewer rows
                       // are added below.
                       Vector friends = data.b("friend");
                       friendList.setTitle("Friends List (" + friends.size() + ")");
                       int j = 0;
		       // At most 100 rows are added. For example, with 250 friends, j is 100 and the title
		       // still reads "Friends List (250)".
		       if(friends.size() > 100) j = 100; else j = friends.size();
                       
                       for(int i = 0; i < j; i++)
		       {
                           a friend = (a) friends.elementAt(i);
                           FriendItem item = new FriendItem(friend.a());
                           
                           friendList.addItem(item);
                           // Repainting after each added row lets the list grow on screen while
                           // loading continues.
                           repaint();
		       }
                       
		}

	})).start();

	// This runs on the calling thread right after start, usually before any friends have arrived.
	repaint();
     }
     
     
}
