/*
 * MIDlet lifecycle entry point: it gets the Display, hands screen control to ScreenManager, and on
 * start builds the icon menu, then shows signup (index 10) on first run or the main menu (index 0)
 * otherwise.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Glog extends MIDlet {
  private Display display;
  private ScreenManager controller;
  
  public Glog()
  {
    display  = Display.getDisplay(this);
    controller = new ScreenManager(display, this);
  }
  
  public void startApp()
  {
    if (this.controller == null)
    {
      this.controller = new ScreenManager(display, this);
    }
    if (this.controller != null)
    {
      // This must come before show, because show(0) only displays a non-null canvas and several
      // screens are built with the canvas made here.
      this.controller.startMenu();
      if(ScreenManager.isFirstRun()) {
        System.out.println("Starting GLogger the first time");
        this.controller.show(10); // signup screen
      } else {
        this.controller.show(0); // main menu
      }
      System.gc();
    }
    else
    {
      System.err.println("Cannot load the application!");
    }
  }
  
  public void pauseApp()
  {
    this.controller.pause();
  }
  
  public void destroyApp(boolean unconditional)
  {
    
  }
  
  public final void exitApp()
  {
    destroyApp(true);
    notifyDestroyed();
  }
}
