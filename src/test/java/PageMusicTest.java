/*
 * With sound on, opening a page that has its own music closes the menu theme and plays a WAV.
 * Going back with the right softkey starts a MIDI player again and keeps the selected item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class PageMusicTest {
    @Test
    public void pageWithMusicSwitchesItAndLeavingBringsTheGameMusicBack() throws Exception {
        MenuScreen menu = Phone.startToMenu(true);
        Player theme = (Player) Phone.get(MediaUtil.class, "player");
        TextPage page = (TextPage) Phone.choose(menu, 1);
        Player music = (Player) Phone.get(MediaUtil.class, "player");
        assertEquals("audio/x-wav", music.getContentType());
        // Waits so the media time can move past 0, which shows the page music really plays.
        Thread.sleep(200);
        assertTrue(music.getMediaTime() > 0);
        assertEquals(Player.CLOSED, theme.getState());

        Phone.tap(page, Phone.RIGHT_SOFT);
        MenuScreen back = (MenuScreen) Phone.leave(page);
        Player again = (Player) Phone.get(MediaUtil.class, "player");
        // The old theme player was closed, so going back must create a different Player.
        assertNotSame(theme, again);
        assertEquals("audio/midi", again.getContentType());
        assertEquals(Player.STARTED, again.getState());
        assertEquals(1, Phone.get(back, "selectedIndex"));
    }
}
