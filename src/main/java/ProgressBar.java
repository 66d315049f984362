/*
 * Draws a vertical scroll indicator: a four-pixel-wide bar image whose length and position are
 * scaled from a content range onto a track of fixed pixel height. All state is static, so one bar
 * is shared program-wide. setColors must be called before setup, because setup bakes the two
 * colors into the image; until then both colors are zero. setPosition stores a value from the
 * content range, and draw turns it into a pixel offset along the track.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar
{
    private static int x;
    private static int y;
    private static int fullHeight;
    private static int size;
    private static int yOffset;
    private static int yLength;
    private static int yPos;
    private static int barHeight;
    private static int colorOn;
    private static int colorOff;
    
    private static Image barImg;

    public static void setup(int x,int y,int fullHeight,int size,int yOffset,int yLength)
    {
        ProgressBar.x = x;
        ProgressBar.y = y;
        ProgressBar.fullHeight = fullHeight;
        ProgressBar.size = size;
        ProgressBar.yOffset = yOffset;
        
        // yLength keeps only the span above yOffset, while the division below adds yOffset back to
        // use the full range. For example, fullHeight 200, size 50, yOffset 0 and yLength 400 give
        // barHeight 25.
        ProgressBar.yLength = yLength-ProgressBar.yOffset;
        ProgressBar.yPos = ProgressBar.yOffset;
        ProgressBar.barHeight = (ProgressBar.size * ProgressBar.fullHeight) / (ProgressBar.yLength+ProgressBar.yOffset);
        
        // create image, 4 pixels per row
        
        int[] buffer = new int[4 * ProgressBar.barHeight];
        // Each row is off, on, on, off, giving a two-pixel core with a one-pixel edge. barHeight
        // must be at least 1, or the fixed indexes below fall outside an empty buffer.
        for (int i = 0; i < buffer.length; i += 4)
        {
          buffer[i] = ProgressBar.colorOff;
          buffer[(i + 1)] = ProgressBar.colorOn;
          buffer[(i + 2)] = ProgressBar.colorOn;
          buffer[(i + 3)] = ProgressBar.colorOff;
        }
        // Zeroing the four corner pixels makes them fully transparent, since the image keeps
        // alpha. Recoloring the middle of the first and last rows closes the bar's ends with the
        // edge color.
        buffer[(buffer.length-1)] = 0;
        buffer[(buffer.length-4)] = 0;        
        buffer[3] = 0;
        buffer[0] = 0;
        buffer[(buffer.length-2)] = ProgressBar.colorOff;
        buffer[(buffer.length-3)] = ProgressBar.colorOff;
        buffer[2] = ProgressBar.colorOff;
        buffer[1] = ProgressBar.colorOff;

        ProgressBar.barImg = Image.createRGBImage(buffer,4,ProgressBar.barHeight,true);
        System.gc();
    }
    
    public static void setColors(int colorOn,int colorOff)
    {
        ProgressBar.colorOn = colorOn;
        ProgressBar.colorOff = colorOff;
    }

    public static void setPosition(int value) 
    {
        ProgressBar.yPos = value;
        ProgressBar.yPos -= ProgressBar.yOffset;
    }
    
    public static void draw(Graphics g) 
    {
        // Maps yPos from 0..yLength onto 0..fullHeight-barHeight. With the numbers above, yPos 200
        // gives 175*200/400 = 87 pixels. yLength must not be zero.
        int pos = ((ProgressBar.fullHeight-ProgressBar.barHeight)*ProgressBar.yPos)/ProgressBar.yLength;
        g.drawImage(ProgressBar.barImg,ProgressBar.x,ProgressBar.y+pos,Graphics.TOP|Graphics.LEFT);
    }
    
}
