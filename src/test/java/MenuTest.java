/*
 * Drives the main menu by keys and by taps: the selection moves and wraps, the visible window
 * follows it, the marquee index tracks a selected item wider than the list, and a tap selects a
 * row first and opens it on a second tap.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {
    @Test
    public void keysMoveAndWrapTapsSelectThenOpen() throws Exception {
        MenuScreen menu = Phone.startToMenu(false);
        Phone.press(menu, Canvas.DOWN);
        assertEquals(1, Phone.get(menu, "selectedIndex"));
        Phone.press(menu, Canvas.UP);
        Phone.press(menu, Canvas.UP);
        // From 1, two UP presses go to 0 and then wrap to the last item, 7. The window then starts
        // at 2 to keep that item in view.
        assertEquals(7, Phone.get(menu, "selectedIndex"));
        assertEquals(2, Phone.get(menu, "firstVisibleIndex"));
        Phone.press(menu, Canvas.DOWN);
        // DOWN from the last item wraps to 0, and the window returns to the top.
        assertEquals(0, Phone.get(menu, "selectedIndex"));
        assertEquals(0, Phone.get(menu, "firstVisibleIndex"));

        // Items 3 and 4 are wider than the list: each step sets up the marquee for the new one
        for (int i = 0; i < 4; i++) Phone.press(menu, Canvas.DOWN);
        assertEquals(4, Phone.get(menu, "scrollingSelectedIndex"));
        Phone.press(menu, Canvas.UP);
        assertEquals(3, Phone.get(menu, "scrollingSelectedIndex"));

        int row = (Integer) Phone.get(menu, "menuItemHeight");
        int x = (Integer) Phone.get(menu, "x") + 40;
        // Aims at the middle of the third row, index 2: y is the list top plus 2.5 rows, and x is
        // 40 px in from the left edge.
        int y = (Integer) Phone.get(menu, "y") + 2 * row + row / 2;
        menu.pointerPressed(x, y);
        Phone.settle();
        assertEquals(2, Phone.get(menu, "selectedIndex"));
        // The first tap only selects the row, so the menu stays current. A second tap on the
        // selected row opens its submenu.
        assertEquals(menu, Phone.current());
        menu.pointerPressed(x, y);
        MenuScreen part = (MenuScreen) Phone.leave(menu);
        assertEquals("Раздел", Phone.get(part, "mainTitle"));
    }
}
