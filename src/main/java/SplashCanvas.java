/*
 * Boots the application: the constructor loads settings into GameConfig, prepares fonts, margins,
 * backgrounds, soft-key bar images and the splash image, compares an application property with a
 * stored id, and finally starts a thread on itself. run fades in the splash, holds it, optionally
 * asks about sound, starts the sound, shows a full-screen logo and then opens the main menu
 * through Navigator. splashVisible is shared by both threads: key and pointer presses clear it,
 * which ends any running wait early, and paint draws splashImg only while it is set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable
{    
    /**
     * Holds the splash image first and the logo later, and is set to null after each one is shown.
     */
    private static Image splashImg;
    /**
     * Volatile because the event thread clears it while the run thread polls it in a busy loop,
     * which might otherwise never see the change.
     */
    private static volatile boolean splashVisible;
    /**
     * Set when the application property check fails; run then calls destroyApp.
     */
    private boolean startCrooked;
  
    public SplashCanvas()
    {
        splashVisible = false;
        startCrooked = false;
        // Full-screen mode comes first so getWidth and getHeight report the whole display used for
        // all scaling below.
        this.setFullScreenMode(true);
        try
        {
            // The BacklightTimer is created only when the Nokia class is present; otherwise the
            // exception is swallowed and no timer runs.
            Class.forName("com.nokia.mid.ui.DeviceControl");
            new BacklightTimer();
        }
        catch(ClassNotFoundException e) 
        {
        }

        // Must run before anything that reads GameConfig.colorPalette, such as the background switch
        // and the progress bar colors below.
        this.loadSettings();

        // detect soft keys
        
        SoftKeys.detectSoftKeys();

        // font
        
        ResourceFile.open(GameConfig.pathBytes);
        GameConfig.bodyFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        GameConfig.buttonFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
        GameConfig.fontHeight = GameConfig.bodyFont.getHeight();
        // With a 14-pixel font, pointer devices get a 28-pixel margin and others get 16.
        if (this.hasPointerEvents())
            GameConfig.margin = GameConfig.fontHeight*2;
        else
            GameConfig.margin = GameConfig.fontHeight+2;
        
        // background
        
        if (GameConfig.colorPalette[16] != 0)
        {
            // normal
            Image bg = MediaUtil.loadImage("/img/background.png");
            // An image is rescaled when either dimension differs from the screen. Backgrounds load
            // only when palette entry 16 is nonzero.
            if(bg.getWidth() != this.getWidth() | bg.getHeight() != this.getHeight())
                bg = MediaUtil.scaleImage(bg,this.getWidth(),this.getHeight());
            GameConfig.portraitBackground = bg;
            // rotated
            bg = MediaUtil.loadImage("/img/background_rotate.png");
            // The rotated image must match the swapped dimensions, height by width.
            if(bg.getWidth() != this.getHeight() | bg.getHeight() != this.getWidth())
                bg = MediaUtil.scaleImage(bg,this.getHeight(),this.getWidth());
            GameConfig.landscapeBackground = bg;
        }
            
        // soft key labels
        
        GameConfig.topBarImage = MediaUtil.loadImage("/img/soft_up.png");
        // Only the width is fitted to the screen; the label keeps its own height, which later sets
        // topBarHeight and bottomBarHeight.
        if(GameConfig.topBarImage.getWidth() != this.getWidth())
            GameConfig.topBarImage = MediaUtil.scaleImage(GameConfig.topBarImage,this.getWidth(),GameConfig.topBarImage.getHeight());
        GameConfig.bottomBarImage = MediaUtil.loadImage("/img/soft_down.png");
        if(GameConfig.bottomBarImage.getWidth() != this.getWidth())
            GameConfig.bottomBarImage = MediaUtil.scaleImage(GameConfig.bottomBarImage,this.getWidth(),GameConfig.bottomBarImage.getHeight());
        GameConfig.topBarHeight = GameConfig.topBarImage.getHeight();
        GameConfig.bottomBarHeight = GameConfig.bottomBarImage.getHeight();
        
        // splash
        
        splashImg = ResourceFile.readImage(0);
        
        // screen
        
        GameConfig.screenWidth = this.getWidth();
        GameConfig.screenHeight = this.getHeight();
        GameConfig.paused = false;
        GameConfig.soundEnabled = false;            
        
        // colors 
        
        ProgressBar.setColors(GameConfig.colorPalette[5],GameConfig.colorPalette[6]);
            
        // free memory
        
        GameConfig.pathBytes = null;
        
        // check that the application property starts with the stored id
        
        String s = ResourceFile.readText(1);
        // Resource text 1 has the form id|propertyName. For example, "abc | MIDlet-Name" gives uid
        // "abc" and property "MIDlet-Name". Text without a '|' makes substring throw out of the
        // constructor.
        String uid = s.substring(0,s.indexOf('|')).trim();
        String ref = s.substring(s.indexOf('|')+1,s.length());
        ref = ref.substring(0,ref.length()).trim();
        ref = NDGE.midlet.getAppProperty(ref);
        if(!ref.startsWith(uid))
            startCrooked = true;
        
        // start run
        
        (new Thread(this)).start();
    }

    //
    // display
    //
    
    public void paint(Graphics g)
    {
        // The full clip lets the black fill cover the whole canvas.
        g.setClip(0,0,this.getWidth(),this.getHeight());
        
        // clear the screen
        
        g.setColor(0,0,0);
        g.fillRect(0,0,this.getWidth(),this.getHeight());
        
        // splash
        
        if(splashVisible)
            g.drawImage(splashImg,this.getWidth()/2-splashImg.getWidth()/2,this.getHeight()/2-splashImg.getHeight()/2,Graphics.TOP|Graphics.LEFT);
    }
    
    //
    // keys
    //
    
    protected void keyPressed(int keyCode)
    {
        // Clearing the flag ends the current waitMillis and the fade loop early, so any key skips
        // the current image.
        if(splashVisible)
            splashVisible = false;
    }
    
    protected void pointerPressed(int x,int y)
    {
        if(splashVisible)
            splashVisible = false;
    }
    
    //
    // colors
    //
    
    private static int parseColor(String value)
    {
        // store numbers in list
        
        Vector numbers = new Vector();
        // Splits comma-separated decimals; a trailing empty piece is dropped.
        try
        {
          while (true)
          {
            int comma = value.indexOf(',');
            if (comma == -1)
            {
              if (value.length() != 0)
                  numbers.addElement(value);
              break;
            }
            numbers.addElement(value.substring(0,comma));
            value = value.substring(comma+1,value.length());
          }
        }
        catch(Exception ex)
        {
        }

        // calculate rgb value
        
        int p = 0;
        int a = 0;
        // Four or more numbers mean the first is alpha; extras after the fourth are ignored.
        // "255,0,128" gives 16711808 (0xFF0080). Fewer than three numbers make elementAt throw.
        // Addition matches OR only while each part stays within 0..255.
        if (numbers.size() > 3)
        {
          a = Integer.parseInt((String)numbers.elementAt(p++)) << 24;
        }
        int r = Integer.parseInt((String)numbers.elementAt(p++)) << 16;
        int g = Integer.parseInt((String)numbers.elementAt(p++)) << 8;
        int b = Integer.parseInt((String)numbers.elementAt(p++));
        
        return a+r+g+b;
    }
    
    //
    // settings
    //
    
    private static void loadSettings()
    {
        int i;

        // create buffers

        GameConfig.scratchBytes = new byte[8];
        GameConfig.colorPalette = new int[18];

        // open file

        TextReader reader = new TextReader("/sys/settings.txt");

        // fill values

        ResourceFile.setKey(GameConfig.keyBytes);
        // Reads 18 palette lines, then the sound file name. Each line is cut at its first '-', so
        // "yes-x" gives 1, "no-x" gives 0, "12-x" gives 12 and "200,10,20-x" goes to parseColor. A
        // line without '-' throws.
        for(i=0;i<GameConfig.colorPalette.length;i++)
        {
          String value = TextReader.decode(reader.readLine());
          value = value.substring(0,value.indexOf('-'));
          if(value.compareTo("yes")==0)
              GameConfig.colorPalette[i] = 1;
          else if(value.compareTo("no")==0)
              GameConfig.colorPalette[i] = 0;
          else if(value.indexOf(',')<0)
              GameConfig.colorPalette[i] = Integer.parseInt(value);
          else
              GameConfig.colorPalette[i] = parseColor(value);
        }

        GameConfig.soundName = TextReader.decode(reader.readLine());
        GameConfig.soundName = GameConfig.soundName.substring(0,GameConfig.soundName.indexOf('-'));

        // close file

        reader.close();
        // keyBytes is cleared, so it must be assigned again before any later call.
        GameConfig.keyBytes = null;
    }
    
    //
    // splash
    //
    
    private static void waitMillis(long ms)
    {
        long start = System.currentTimeMillis();
        // Busy-waits until ms pass or splashVisible turns false; with the flag already false it
        // returns at once.
        while(splashVisible &&
              System.currentTimeMillis()-start < ms); 
    }
    
    //
    // run
    //

    public void run()
    {
        try
        {
            // initialize
            
            if(startCrooked)
                NDGE.midlet.destroyApp(true);
            
            // show splash
            
            if(NDGE.display.numAlphaLevels() >= 256)
            {
                // transparent show
                splashImg = MediaUtil.applyAlpha(splashImg,0);
                splashVisible = true;
                for(int i=30;i<250;i+=5)
                {
                    if(!splashVisible)
                        break;
                    splashImg = MediaUtil.applyAlpha(splashImg,i);
                    this.repaint();
                    waitMillis(30);
                }
            }
            else
            {
                // standard show
                splashVisible = true;
                this.repaint();
            }
            waitMillis(2000);
            
            // hide
            
            splashVisible = false;
            splashImg = null;
            System.gc();

            // free memory

            ResourceFile.reset();

            // ask for sound

            if(GameConfig.colorPalette[17]!=0)
            {
                // open question

                ConfirmDialog sound = new ConfirmDialog("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0432\u0443\u043a?",false);
                NDGE.display.setCurrent(sound);

                // wait for answer

                while(sound.getResult()==0)
                {
                    Thread.sleep(1);
                }
                
                // close question

                if(sound.getResult()==1)
                    GameConfig.soundEnabled = true;

                // free memory

                System.gc();
            }
        }
        catch(Exception e)
        {
        }

        // start sound

        if(GameConfig.soundEnabled)
        {
          // The name comes from the last line of the settings file.
          MediaUtil.loadSound("/snd/"+GameConfig.soundName);
          MediaUtil.startSound();
        }
        
        // logo
                
        splashImg = MediaUtil.loadImage("/img/logo.png");
        if(splashImg.getWidth() != GameConfig.screenWidth | splashImg.getHeight() != GameConfig.screenHeight)
            splashImg = MediaUtil.scaleImage(splashImg,GameConfig.screenWidth,GameConfig.screenHeight);
        splashVisible = true;
        // Brings this canvas back after the dialog replaced it.
        NDGE.display.setCurrent(this);
        this.repaint();
        waitMillis(2000);        
        splashVisible = false;
        splashImg = null;
        System.gc();

        // start program
        
        new Navigator();
        Navigator.openMenu("\u041c\u0435\u043d\u044e","/sys/main.mnu");
        Thread.currentThread().interrupt();
    }    
    
}
