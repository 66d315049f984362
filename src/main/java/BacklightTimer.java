/*
 * Keeps the display backlight at full brightness by re-setting it every seven seconds on a
 * background timer.
 */
import com.nokia.mid.ui.DeviceControl;

import java.util.Timer;
import java.util.TimerTask;

public final class BacklightTimer extends TimerTask
{

    public BacklightTimer() 
    {
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(this,7000,7000);
    }
    
    public void run()
    {
        DeviceControl.setLights(0,100);
    }
    
}
