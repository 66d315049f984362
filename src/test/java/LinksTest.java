import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class LinksTest {
    @Test
    public void leftSoftkeyListsLabelsAndChoosingOneShowsItsAddress() throws Exception {
        MenuScreen menu = Phone.startToMenu(false);
        Phone.press(menu, Canvas.DOWN);
        Phone.tap(menu, menu.getKeyCode(Canvas.FIRE));
        TextPage page = (TextPage) Phone.leave(menu);
        assertEquals(true, Phone.get(page, "hasLinks"));

        Phone.tap(page, Phone.LEFT_SOFT);
        MenuScreen links = (MenuScreen) Phone.leave(page);
        assertEquals("Ссылки", Phone.get(links, "mainTitle"));
        assertArrayEquals(new String[] {"Первая ссылка", "Вторая ссылка"}, (String[]) Phone.get(links, "mainItems"));

        Phone.press(links, Canvas.DOWN);
        Phone.tap(links, links.getKeyCode(Canvas.FIRE));
        TextBox box = (TextBox) Phone.leave(links);
        assertEquals("http://example.org/", box.getString());
    }
}
