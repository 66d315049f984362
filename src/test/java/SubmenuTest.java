/*
 * Opens the third main menu item, a submenu with the title Раздел, the hint Назад and a top icon.
 * The right softkey must return to the main menu with its title and exit hint, and with the
 * selection kept on that item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SubmenuTest {
    @Test
    public void fireOpensSubmenuAndRightSoftkeyReturnsToTheSameItem() throws Exception {
        MenuScreen menu = Phone.startToMenu(false);
        MenuScreen part = (MenuScreen) Phone.choose(menu, 2);
        assertEquals("Раздел", Phone.get(part, "mainTitle"));
        assertEquals("Назад", Phone.get(part, "mainHint"));
        assertNotNull(Phone.get(part, "topIcon"));
        assertEquals("Об игре", ((String[]) Phone.get(part, "mainItems"))[0]);

        Phone.tap(part, Phone.RIGHT_SOFT);
        MenuScreen back = (MenuScreen) Phone.leave(part);
        assertEquals("Меню", Phone.get(back, "mainTitle"));
        assertEquals("Выход", Phone.get(back, "mainHint"));
        assertEquals(2, Phone.get(back, "selectedIndex"));
    }
}
