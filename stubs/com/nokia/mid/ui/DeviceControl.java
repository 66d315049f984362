package com.nokia.mid.ui;

/**
 * Stand-in for Nokia's device API, which the phone supplies and no registry serves: only the
 * backlight call that BacklightTimer makes. It keeps the level it was given.
 */
public class DeviceControl
{
    public static int lights = -1;

    public static void setLights(int num, int level)
    {
        // num is ignored here; Nokia's call sets only light num.
        lights = level;
    }
}
