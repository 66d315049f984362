/*
 * Answering yes to the sound question turns sound on and starts the theme as a MIDI player. The
 * test checks that it loops by waiting up to 10 s for the media time to drop back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    @Test
    public void yesStartsTheSettingsMusicLooping() throws Exception {
        Phone.startToMenu(true);
        assertTrue(GameConfig.soundEnabled);
        Player player = (Player) Phone.get(MediaUtil.class, "player");
        assertEquals("audio/midi", player.getContentType());
        assertEquals(Player.STARTED, player.getState());
        // theme.mid lasts 4 s: its position must come back round to the start
        long last = player.getMediaTime();
        long stop = System.currentTimeMillis() + 10000;
        // last follows the position while it keeps rising. A smaller reading means playback
        // wrapped to the start, and the player must still be STARTED.
        while (player.getMediaTime() >= last && System.currentTimeMillis() < stop) {
            last = player.getMediaTime();
            Thread.sleep(50);
        }
        assertTrue(player.getMediaTime() < last);
        assertEquals(Player.STARTED, player.getState());
    }
}
