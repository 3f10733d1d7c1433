/*
 * Central screen router: it holds the nine menu labels and icon file names that the icon canvas
 * reads by index, and it creates each feature screen on its first show and keeps it for reuse.
 * show(index) records the index in currentScreen; 1 to 8 open features, 9 exits, 0 returns to the
 * icon canvas and 10 opens signup. pause checks currentScreen to stop the camera, and
 * releaseScreen stops and then drops a screen so that the next show rebuilds it. startMenu should
 * run first, because several screens are built with the canvas it creates.
 */
package main;

import album.AlbumScreen;

import bluetooth.DeviceScanner;

import cameraUI.CameraScreen;

import community.CommunityScreen;

import dalveRel.FriendsListCanvas;

import inbox.InboxCanvas;

import javax.microedition.lcdui.Display;

import mediaCapture.CameraForm;

import preference.Preferences;
import preference.SetupWizard;

import rssfeeds.ComicListCanvas;

import signup.SignupScreen;

public final class ScreenManager {
  
  //Menu labels and icons
  private final String[] menuLabels = {"(1) My Community",
      "(2) My Album",
      "(3) My Friends",
      "(4) My Inbox",
      "(5) My Camera",
      "(6) My Settings",
      "(7) My Live Events",
      "(8) My Recorder",
      "(9) Exit"};
  /**
   * Parallel to menuLabels: entry i is the image under /chat/ for grid cell i, and IconMenuCanvas
   * reads indices 0 to 8 row by row, so both arrays must keep the same nine-entry order.
   */
  private final String[] menuIcons = {"community.png",
      "album.png",
      "messaging.png",
      "inbox.png",
      "camera.png",
      "customize.png",
      "rss.png",
      "multimedia.png",
      "exit.png"};
  
  //Shared global objects
  private FriendsListCanvas friendsScreen = null;
  public SetupWizard settingsScreen = null;
  private IconMenuCanvas canvas = null;
  private InboxCanvas inboxScreen = null;
  private CommunityScreen communityScreen = null;
  private SignupScreen signupScreen = null;
  private CameraScreen cameraScreen = null;
  private AlbumScreen albumScreen = null;
  private ComicListCanvas rssScreen = null;
  private CameraForm mediaScreen = null;
  private Display display = null;
  private Glog midlet = null;
  /**
   * Holds the last index passed to show, including 0 and 10; pause uses it to decide whether the
   * camera must be stopped.
   */
  private int currentScreen;
  
  public ScreenManager(Display incomingDisplay, Glog midletObj) {        
    this.midlet = midletObj;
    this.display = incomingDisplay;
    this.currentScreen = 0; // start from the MAIN menu        
  }
  
  public final void startMenu() {
    canvas = new IconMenuCanvas(display, midlet, this);
    // The scanner instance is not stored, so nothing here can reach it later.
    new DeviceScanner();
  }
  
  public final String getIcon(int index)
  {
    // There is no bounds check, so an index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
    return menuIcons[index];
  }
  
  public final String getLabel(int index)
  {
    return menuLabels[index];
  }
  
  public final void show(int index) {
    
    // This is set before the switch, so an index with no case, such as 11, still becomes
    // currentScreen while nothing new is shown.
    this.currentScreen = index;
    
    switch(index) {
      case 10: //FIRST_RUN_SETUP
        if(this.signupScreen == null) this.signupScreen = new SignupScreen(display, this);
        if(this.signupScreen != null) display.setCurrent(this.signupScreen);
        return;
      case 1: //communityScreen
        if(this.communityScreen == null) this.communityScreen = new CommunityScreen(display, canvas, this);
        if(this.communityScreen != null) {
          // onShow runs on every visit, not just when the screen is first created.
          this.communityScreen.onShow();
          display.setCurrent(this.communityScreen);
        }
        return;
      case 2: //AlbumScreen
        if (this.albumScreen == null) this.albumScreen = new AlbumScreen(this.display, this.canvas, this);
        if (this.albumScreen != null) {
          // A fresh Preferences is read on each visit, so the album gets the username as it is
          // stored now rather than as it was when the screen was created.
          Preferences p = new Preferences();
          this.albumScreen.setUser(p.getUsername());
          display.setCurrent(this.albumScreen);
        }
        return;
      case 3: //FriendsListCanvas
        if (this.friendsScreen == null) {
          this.friendsScreen = new FriendsListCanvas(this.display, this.canvas, this);
          // Friends are loaded only on creation, and releaseScreen has no case for 3, so later
          // visits reuse the same list.
          this.friendsScreen.loadFriends();
        }
        if(this.friendsScreen != null) display.setCurrent(this.friendsScreen);
        return;
      case 4: //inbox
        if (this.inboxScreen == null) {
          this.inboxScreen = new InboxCanvas(this.display, this.canvas, this);
          // refresh runs only on creation; releaseScreen(4) nulls the field, so the next show
          // rebuilds and refreshes the inbox.
          this.inboxScreen.refresh();
        }
        if(this.inboxScreen != null) display.setCurrent(this.inboxScreen);
        return;
      case 5: //camera
        // The camera is not passed to display.setCurrent here; each visit runs configure(false)
        // and then start, and pause or releaseScreen(5) call stop.
        if (cameraScreen == null) this.cameraScreen = new CameraScreen(this, this.display);
        if (cameraScreen != null) {
          this.cameraScreen.configure(false);
          cameraScreen.start();
        }
        return;
      case 6: //settings
        if (this.settingsScreen == null) this.settingsScreen = new SetupWizard(this.display, this);
        if (this.settingsScreen != null) display.setCurrent(this.settingsScreen);
        return;
      case 7: //rss feeds
        if (this.rssScreen == null) {
          this.rssScreen = new ComicListCanvas(this.display, this.canvas, this);
          // Comics load only when the screen is created; later visits reuse what was loaded.
          this.rssScreen.loadComics();
        }
        if(this.rssScreen != null) display.setCurrent(this.rssScreen);
        return;
      case 8: //media recorder
        if (this.mediaScreen == null) this.mediaScreen = new CameraForm(this, this.display);
        if (this.mediaScreen != null) display.setCurrent(this.mediaScreen);
        return;
      case 9: //exit
        // Exiting goes through the MIDlet so that destroyApp runs before notifyDestroyed.
        midlet.exitApp();
        return;
      case 0: //main menu
        if (this.canvas != null) {
          // Clearing animating means the next key press in the menu skips the 50 ms cancel wait.
          this.canvas.stopAnimation();
          display.setCurrent(this.canvas);
        }
        else System.err.println("FATAL ERROR: MAIN MENU DEAD!! ...");
        return;
    }
  }
  
  /**
   * Counts as set up only when the stored username is not "guest" and the password has at least 4
   * characters; for example, user "guest" with any password, or any user with password "abc",
   * returns true.
   */
  public static boolean isFirstRun() {
    Preferences p = new Preferences();
    if (!p.getUsername().equals("guest") && p.getPassword().length() >= 4) {
      return false;
    }
    
    // No account has been set up yet
    return true;
  }
  
  public final void pause() {
    // Only the camera needs action on pause; every other index, including 6 to 10, passes through
    // with no effect.
    switch(this.currentScreen) {
      case 0: //main menu
        break;
      case 1: //communityScreen
        break;
      case 2: //AlbumScreen
        break;
      case 3: //FriendsListCanvas
        break;
      case 4: //inbox
        break;
      case 5: //camera
        if(this.cameraScreen != null) this.cameraScreen.stop();
        break;
    }
  }
  
  //Method for cleaining up a stopped screen's memory
  private void stopScreen(int index) {
    
    switch(index) {
      case 10: //FIRST_RUN_SETUP
        break;
      case 0: //main menu
        break;
      case 1: //communityScreen
        break;
      case 2: //AlbumScreen
        break;
      case 3: //FriendsListCanvas
        break;
      case 4: //inbox
        break;
      case 5: //camera
        if(this.cameraScreen != null) { this.cameraScreen.stop();  }
        break;
      case 6: //settings
        break;
      case 7: //rss feeds
        break;
      case 8: //media recorder
        break;
    }
  }
  
  /**
   * Nulls the cached field for 10, 1, 2, 4 and 5 so that show rebuilds that screen; only community
   * gets dispose() and only the camera gets stop() first, while other indices only reach the gc
   * call.
   */
  private void disposeScreen(int index) {
    switch(index) {
      case 10: //FIRST_RUN_SETUP
        if (this.signupScreen != null) { this.signupScreen = null; }
        break;
      case 1: //communityScreen
        if (this.communityScreen != null) {
          this.communityScreen.dispose();
          this.communityScreen = null;
        }
        break;
      case 2: //AlbumScreen
        if (this.albumScreen != null) { this.albumScreen = null; }
        break;
      case 5: //camera
        if(this.cameraScreen != null) { this.cameraScreen.stop(); this.cameraScreen = null; }
        break;
      case 4: //inbox
        if(this.inboxScreen != null) this.inboxScreen = null;
        break;
    }
    // This runs for every index, even those with no case, as a hint to reclaim the dropped screen.
    System.gc();
  }
  
  //Clean up a stopped screens memory
  public final void releaseScreen(int index) {
    // stopScreen runs while the cached screen is still referenced; disposeScreen then drops the
    // reference.
    this.stopScreen(index);
    this.disposeScreen(index);
  }
  
  //Go back to the main menu
  public final void returnToMenu() {
    // Unlike show(0), which only logs an error when the canvas is missing, this rebuilds the
    // canvas.
    if (this.canvas == null) this.canvas = new IconMenuCanvas(this.display, this.midlet, this);
    if (this.canvas != null) {
      this.canvas.stopAnimation();
      this.display.setCurrent(this.canvas);
    }
  }
}
