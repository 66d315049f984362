/*
 * Opens the second main menu item, a page with links. The left softkey must list the link labels
 * in a menu titled Ссылки, and choosing one shows its address in a TextBox.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class LinksTest {
    @Test
    public void leftSoftkeyListsLabelsAndChoosingOneShowsItsAddress() throws Exception {
        MenuScreen menu = Phone.startToMenu(false);
        TextPage page = (TextPage) Phone.choose(menu, 1);
        assertEquals(true, Phone.get(page, "hasLinks"));

        Phone.tap(page, Phone.LEFT_SOFT);
        MenuScreen links = (MenuScreen) Phone.leave(page);
        assertEquals("Ссылки", Phone.get(links, "mainTitle"));
        assertArrayEquals(new String[] {"Первая ссылка", "Вторая ссылка"}, (String[]) Phone.get(links, "mainItems"));

        // One row down selects the second label, and its address fills the box.
        TextBox box = (TextBox) Phone.choose(links, 1);
        assertEquals("http://example.org/", box.getString());
    }
}
