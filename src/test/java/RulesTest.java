/*
 * Checks parts of the MIDlet that need no screen flow, after starting it once to the main menu.
 * The parts are the resource file's header and per-entry XOR, the touch zones in both
 * orientations, the Windows-1251 letter mapping, and word wrap on a page built directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on, checked in a running MIDlet. */
public class RulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startToMenu(false);
    }

    @Test
    public void resourceFileReadsItsHeaderAndDecryptsEachEntryFromTheKeyStart() {
        // rules.dat: 3 entries, a 678-byte PNG, a Latin-1 text and 5 bytes, each XOR 1,2,3 from its start
        ResourceFile.setKey(new byte[] {1, 2, 3});
        ResourceFile.open("/rules.dat".getBytes());
        // Entry 1 is read before entry 0, so each read has to find its own entry and not follow on
        // from the last one.
        assertEquals("café|Property", ResourceFile.readText(1));
        // Entry 0 is the PNG, which must decode to a 20 x 10 image.
        Image image = ResourceFile.readImage(0);
        assertEquals(20, image.getWidth());
        assertEquals(10, image.getHeight());
        ResourceFile.reset();
    }

    @Test
    public void touchZonesSplitTheBarsAndTheTextCorners() {
        // 176 x 220, bars of 20: bottom bar halves, top bar, corners of 176 / 8 = 22 px
        assertEquals(1, GameConfig.getTouchZone(10, 215));
        // y 215 lies inside the bottom bar (220 - 20 = 200). There x 10 gives 1, x 170 gives 2 and
        // the middle, x 88, gives 0.
        assertEquals(2, GameConfig.getTouchZone(170, 215));
        assertEquals(0, GameConfig.getTouchZone(88, 215));
        // y 10 lies inside the top bar of 20, which gives zone 3 in portrait.
        assertEquals(3, GameConfig.getTouchZone(150, 10));
        // At y 190, just above the bottom bar, x 20 and x 160 (16 px from the right) are within 22
        // px of an edge, giving 4 and 5. The middle of that row and a point halfway down give 0.
        assertEquals(4, GameConfig.getTouchZone(20, 190));
        assertEquals(5, GameConfig.getTouchZone(160, 190));
        assertEquals(0, GameConfig.getTouchZone(88, 190));
        assertEquals(0, GameConfig.getTouchZone(160, 100));
        // landscape is a static flag, so finally puts it back to keep it out of the other tests in
        // this JVM.
        GameConfig.landscape = true;
        try {
            // In landscape the top bar splits: x 150 gives 2 and x 50 gives 3.
            assertEquals(2, GameConfig.getTouchZone(150, 10));
            assertEquals(3, GameConfig.getTouchZone(50, 10));
        } finally {
            GameConfig.landscape = false;
        }
    }

    @Test
    public void cipherReadsWindows1251Letters() {
        assertEquals('А', Cipher.unwrap(0xC0));
        assertEquals('я', Cipher.unwrap(0xFF));
        assertEquals('Ё', Cipher.unwrap(0xA8));
        assertEquals('ё', Cipher.unwrap(0xB8));
        // 'z' checks that plain ASCII passes through unchanged, and nextState(4) that the state
        // counts up by one.
        assertEquals('z', Cipher.unwrap('z'));
        assertEquals(5, Cipher.nextState(4));
    }

    @Test
    public void textPageWrapsWordsAndSplitsAWordWiderThanALine() throws Exception {
        String word = "Длинноесловобезпробеловкотороеширечемстрокаэкранаиещёдлиннее";
        // The \r between the sentence and the word is a break, and the joined lines must not
        // contain it.
        String body = "Первая строка текста, которая не помещается целиком.\r" + word;
        TextPage page = new TextPage("Страница", body, new String[0], new String[0], null);
        String[] lines = (String[]) Phone.get(page, "lines");
        int width = (Integer) Phone.get(page, "areaWidth");
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            assertTrue(line, GameConfig.bodyFont.stringWidth(line) <= width);
            text.append(line);
        }
        // At least 4 lines expects both the sentence and the word to need more than one line each.
        // The joined lines must give back all the text, so wrapping drops no character.
        assertTrue(lines.length >= 4);
        assertEquals("Первая строка текста, которая не помещается целиком." + word, text.toString());
    }
}
