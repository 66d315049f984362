/*
 * Checks that key 0 on the menu swaps the screen between 176 x 220 portrait and 220 x 176
 * landscape and back again. The top bar image must take the new width.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OrientationTest {
    @Test
    public void keyZeroTurnsTheMenuToLandscapeAndBack() throws Exception {
        MenuScreen menu = Phone.startToMenu(false);
        Phone.tap(menu, Canvas.KEY_NUM0);
        assertTrue(GameConfig.landscape);
        assertEquals(220, GameConfig.screenWidth);
        assertEquals(176, GameConfig.screenHeight);
        assertEquals(220, GameConfig.topBarImage.getWidth());
        Phone.tap(menu, Canvas.KEY_NUM0);
        assertFalse(GameConfig.landscape);
        assertEquals(176, GameConfig.screenWidth);
        assertEquals(220, GameConfig.screenHeight);
    }
}
