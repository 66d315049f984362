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

        // A cancelled exit in the submenu leaves the way back to item 5 as it was
        part = (MenuScreen) Phone.choose(back, 3);
        ConfirmDialog question = (ConfirmDialog) Phone.choose(part, 2);
        question.keyPressed(Phone.RIGHT_SOFT);
        assertEquals(part, Phone.leave(question));
        Phone.tap(part, Phone.RIGHT_SOFT);
        assertEquals(5, Phone.get(Phone.leave(part), "selectedIndex"));
    }
}
