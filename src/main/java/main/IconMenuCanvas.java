package main;

import alertUI.Alert;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen main menu: nine icons in a 3x3 grid below a 32 px top bar. The selection is a
 * row-major index from 0 to 8.
 */
public final class IconMenuCanvas
    extends Canvas
{
  private Display display;
  private ScreenManager controller;
  private Glog midlet;
  
  private Image selectFrame;
  private Image topBar;
  
  private int selected;
  
  private Vector iconList;
  private volatile boolean cancelRequested = false;
  private volatile boolean animating = false;
  
  private final Font font;
  
  public IconMenuCanvas(Display display, Glog midlet, ScreenManager controller)
  {
    this.setFullScreenMode(true);
    this.display = display;
    this.midlet = midlet;
    this.selected = 4; // Default: the centre icon
    this.iconList = new Vector();
    this.controller = controller;
    
    this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    
    // The controller is assigned above because loadIcons asks it for each icon file and label.
    this.loadIcons();
    this.loadTopBar();
    this.loadSelectFrame();
  }
  
  private void loadTopBar()
  {
    try {
      this.topBar = Image.createImage("/chat/TopBar.png");
    } catch (Exception e) {
      Alert.showError(display, "Error Init Images", e.toString());
    }
  }
  
  private void loadSelectFrame()
  {
    try {
      this.selectFrame = Image.createImage("/chat/select.png");
    } catch (Exception e) {
      Alert.showError(display, "Error Init Images", e.toString());
    }
  }
  
  private void loadIcons()
  {
    try {
      int x = 0;
      int y = 0;
      int counter = 0;
      int labelHeight = 48; // icon label height
      // For a 320 px high screen: (320-32)/3 = 96, 96-48 = 48, and 48/2 = 24 px. On short screens
      // the value is clamped to 0.
      int padding = Math.max(0, ( ( (this.getHeight()-32) / 3 ) - labelHeight ) / 2 ); // padding on top and bottom of icon and label
      
      for (int j=0;j<3;j++)
      {
        for (int i=0;i<3;i++)
        {
          // For a 240 px wide screen the x centres are 40, 120 and 200.
          x = ( this.getWidth()/3 ) * i + (this.getWidth()/6); // Place the icon in the middle of a third
          y = ( (this.getHeight()-32) / 3) * j + 32 + padding; // Place the icon in its row below the top bar
          
          String icon = controller.getIcon(counter);
          String label = controller.getLabel(counter);
          
          // A failed image load ends the whole loop, so iconList keeps only the icons added before
          // it.
          Image image = Image.createImage( "/chat/"+icon);
          MenuIcon chatIcon = new MenuIcon(image, x, y, label);
          this.iconList.addElement(chatIcon);
          counter++;
        }
      }
    } catch (Exception e) {
      Alert.showError(display, "Error Init Images", e.toString());
    }
  }
  
  public final void paint(Graphics g)
  {
    g.setColor(0x000000);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    
    this.paintIcons(g);
  }
  
  private void paintIcons(Graphics g)
  {
    int x = 0;
    int y = 0;
    int counter = 0;
    int labelHeight = 48; // icon label height
    // This layout has to match loadIcons so that icons, taps and the frame line up.
    int padding = Math.max(0, ( ( (this.getHeight()-32) / 3 ) - labelHeight ) / 2); // padding on top and bottom of icon and label
    
    for (int j=0;j<3;j++)
    {
      for (int i=0;i<3;i++)
      {
        // This relies on iconList holding nine icons in the same row-major order that loadIcons
        // added them.
        MenuIcon icon = (MenuIcon) this.iconList.elementAt(counter);
        x = ( this.getWidth()/3 ) * i + (this.getWidth()/6); // Place the icon in the middle of a third
        y = ( (this.getHeight()-32) / 3) * j + 32 + padding; // Place the icon in its row below the top bar
        g.setColor(0x001B9B);
        icon.paint(g, x, y);
        
        if (this.selected == counter)
        {
          paintLabel(g, icon.getLabel()); // Paint the label
          g.drawImage(this.selectFrame, x, y + 24, Graphics.VCENTER | Graphics.HCENTER);
        }
        
        counter++;
      }
    }
  }
  
  private void paintLabel(Graphics g, String label)
  {
    g.setFont(this.font);
    
    g.setColor(0xFFFFFF);
    g.drawString(label, this.getWidth()/2, 5, Graphics.TOP | Graphics.HCENTER);
  }
  
  private void runAnimation()
  {
    // Each key press starts a new thread. An earlier animation is stopped only through
    // cancelRequested.
    new Thread() {
      public final void run()
      {
        animate(selected);
      }
    }.start();
  }
  
  // Bounce the icon in a series of shrinking parabolic jumps
  private void animate(int selected)
  {
    // This runs on the animation thread. It is the only place that sets animating to true.
    this.animating = true;
    int j = 0;
    MenuIcon icon = (MenuIcon) this.iconList.elementAt(selected);
    
    for (int z=4;z>0;z--)
    {
      int amplitude = z*4;
      // The loop stops when the height j goes negative, not on a step count. With amplitude 4z,
      // the jump peaks at step z with height 2z², so the peaks are 32, 18, 8 and 2 px.
      for (int step=0; j>=0; step++)
      {
        try {
          Thread.sleep(30);
        } catch (Exception e){
          e.printStackTrace();
        }
        // On cancel the icon drops back to its baseline, and the flag is cleared here so the next
        // animation is not stopped at once.
        if (this.cancelRequested)
        {
          icon.setOffset(0);
          this.repaint();
          this.cancelRequested = false;
          return;
        }
        this.repaint();
        j = amplitude * step - 2 * step * step;
        icon.setOffset(-1 * j);
      }
      // After the inner loop j is negative. Resetting it lets the next bounce's j>=0 test pass.
      j = 0;
      icon.setOffset(0);
    }
    this.animating = false;
  }
  
  /**
   * This does not interrupt a running animate loop. It only clears both flags, so a stale cancel
   * request cannot cut short the next animation.
   */
  public final void stopAnimation()
  {
    this.animating = false;
    this.cancelRequested = false;
  }
  
  public final void keyPressed(int keycode)
  {
    int actionCode = 0;
    
    // The digits 1 to 9 open the screen with the same number. '*' and '0' do nothing.
    switch (keycode)
    {
      case KEY_POUND:
        midlet.exitApp();
        return;
      case KEY_STAR: 
        return;
      case KEY_NUM0: 
        return;
      case KEY_NUM1:
        controller.show(1);
        return;
      case KEY_NUM2:
        controller.show(2);
        return;
      case KEY_NUM3:
        controller.show(3);
        return;
      case KEY_NUM4:
        controller.show(4);
        return;
      case KEY_NUM5:
        controller.show(5);
        return;
      case KEY_NUM6:
        controller.show(6);
        return;
      case KEY_NUM7:
        controller.show(7);
        return;
      case KEY_NUM8:
        controller.show(8);
        return;
      case KEY_NUM9:
        controller.show(9);
        return;
    }
    
    try {
      // getGameAction throws on key codes the device does not map. Those keys are logged and
      // ignored.
      actionCode = this.getGameAction(keycode);
    } catch (Exception e) {
      System.err.println("Invalid KeyCode: "+keycode);
      return;
    }
    
    if (actionCode == Canvas.UP)
    {
      int row = this.selected/3;
      int column = this.selected % 3;
      // Example: from index 1 the result is -2, which wraps to 9-3+1 = 7, the same column in the
      // bottom row.
      this.selected = (row-1)*3 + column;
      
      // Cycle through the items
      if (this.selected < 0)
      {
        this.selected = this.iconList.size() - 3 + column; // back to the bottom row
      }
    }
    else if (actionCode == Canvas.LEFT)
    {
      this.selected--;
      
      // Cycle through the items
      if (this.selected < 0)
      {
        // Left from index 0 wraps to the last icon, 8.
        this.selected = this.iconList.size()-1;
      }
    }
    else if (actionCode == Canvas.RIGHT)
    {
      this.selected++;
      
      // Cycle through the items
      if (this.selected > this.iconList.size()-1)
      {
        this.selected = 0;
      }
    }
    else if (actionCode == Canvas.DOWN)
    {
      int row = this.selected/3;
      int column = this.selected % 3;
      // Example: from index 7 the result is 10, which wraps to column 1 in the top row.
      this.selected = (row+1) * 3 + column;
      
      // Cycle through the items
      if (this.selected > this.iconList.size()-1)
      {
        this.selected = column; // back to the top row
      }
    }
    else if (actionCode == Canvas.FIRE)
    {
      controller.show(this.selected+1); // index starts from zero, but canvases start at one
      return;
    }
    
    // The 50 ms wait is longer than one 30 ms frame, so the old animation normally sees the flag
    // and resets its icon before a new one starts. The flag is cleared after the wait, in case that
    // animation had ended on its own before it could see it.
    if (this.animating)
    {
      this.cancelRequested = true;
      
      try {
        Thread.sleep(50);
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.cancelRequested = false;
    }
    else
    {
      this.cancelRequested = false;
    }
    
    // Keycode -6 opens the selected screen like FIRE, but only after any running animation was
    // asked to stop.
    if (keycode == -6)
    {
      controller.show(this.selected+1);
      return;
    }
    
    this.runAnimation();
    this.repaint();
  }
  
  protected final void pointerDragged(int x, int y) {}

  /**
   * Recognize the position of the touch point and launch a menu based upon its position within the grid of icons
   */
  protected final void pointerPressed(int x, int y)
  {
    // Ignore touches on the top bar
    if (y < 32) {
      return;
    }
    
    // Check what item was clicked on by computing its position in the icon grid
    int column = (x*3/this.getWidth());
    // Example: on a 240x320 screen a tap at (130, 200) gives column 390/240 = 1 and row 504/288 =
    // 1, so screen 1*3+1+1 = 5 opens.
    int row = ((y-32)*3) / (this.getHeight()-32);
    int screen = row*3+column+1;
    
    if (controller != null) {
      controller.show(screen);
    }
  }
  
  protected final void pointerReleased(int x, int y) {}
}
