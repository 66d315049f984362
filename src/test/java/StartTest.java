/*
 * Starts the game once for all tests with sound off and checks what the splash loaded. That is the
 * main menu's title, hint and 8 items, the parsed settings and screen size, no music player, and
 * the lights set to 100 by the backlight timer.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.ui.DeviceControl;

public class StartTest {
    /**
     * Shared by the tests and set once in start, before any of them runs.
     */
    private static MenuScreen menu;

    @BeforeClass
    public static void start() throws Exception {
        menu = Phone.startToMenu(false);
    }

    @Test
    public void splashReadsSettingsAndSysDatThenShowsMainMenu() throws Exception {
        assertEquals("Меню", Phone.get(menu, "mainTitle"));
        assertEquals("Выход", Phone.get(menu, "mainHint"));
        String[] items = (String[]) Phone.get(menu, "mainItems");
        assertEquals(8, items.length);
        assertEquals("Глава первая", items[0]);
        assertEquals("Выход", items[7]);
        // settings.txt: colours with and without alpha, numbers, yes and no
        int[] settings = GameConfig.colorPalette;
        // Entry 0 has no alpha and stays 0x182038, while entry 5 keeps its alpha in 0xFFDCDCDC.
        assertEquals(0x182038, settings[0]);
        assertEquals(0xFFDCDCDC, settings[5]);
        assertEquals(2, settings[11]);
        assertEquals(0, settings[12]);
        assertEquals(1, settings[16]);
        assertEquals("theme.mid", GameConfig.soundName);
        assertEquals(20, GameConfig.topBarHeight);
        assertArrayEquals(new int[] {176, 220}, new int[] {GameConfig.screenWidth, GameConfig.screenHeight});
    }

    @Test
    public void noLeavesTheMusicOff() throws Exception {
        assertFalse(GameConfig.soundEnabled);
        // With sound off, MediaUtil's static player field stays null.
        assertNull(Phone.get(MediaUtil.class, "player"));
    }

    @Test
    public void backlightTimerSetsTheLightsTo100() throws Exception {
        long stop = System.currentTimeMillis() + 10000;
        while (DeviceControl.lights != 100 && System.currentTimeMillis() < stop) Thread.sleep(50);
        assertEquals(100, DeviceControl.lights);
    }
}
