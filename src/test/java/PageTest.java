/*
 * Opens the first page and checks its layout and scrolling. Every line fits the text area, the
 * picture marker comes after the heading with blank lines under it, held DOWN scrolls, keys 9 and
 * 3 jump to the end and the top, and FIRE offers auto-scroll, which runs to the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PageTest {
    @Test
    public void pageIsWrappedWithItsImageAndScrollsByKeysAndAutoScroll() throws Exception {
        MenuScreen menu = Phone.startToMenu(false);
        TextPage page = (TextPage) Phone.choose(menu, 0);

        String[] lines = (String[]) Phone.get(page, "lines");
        int width = (Integer) Phone.get(page, "areaWidth");
        int image = -1;
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], GameConfig.bodyFont.stringWidth(lines[i]) <= width);
            if (lines[i].equals("[IMG 0]")) image = i;
        }
        assertEquals("Глава первая.", lines[0]);
        assertTrue(image > 1);
        // 60 px of picture at 14 px a line: 60 / 14 + 1 blank lines under it
        int lineHeight = GameConfig.fontHeight + GameConfig.colorPalette[11];
        // At 14 px a line, 60 / 14 = 4, so the blank at image + 5 is the last one and the text
        // goes on at image + 6.
        assertEquals(" ", lines[image + 60 / lineHeight + 1]);
        assertTrue(lines[image + 60 / lineHeight + 2].startsWith("Ёжик"));

        int top = position(page);
        int end = (Integer) Phone.get(page, "contentHeight");
        assertTrue(end > top);
        // DOWN is pressed and not yet released. The loop waits up to 5 s for the position to move,
        // so the page scrolls while the key is held.
        page.keyPressed(page.getKeyCode(Canvas.DOWN));
        long stop = System.currentTimeMillis() + 5000;
        while (position(page) == top && System.currentTimeMillis() < stop) Thread.yield();
        page.keyReleased(0);
        assertTrue(position(page) > top);
        // Key 9 held for 100 ms must reach contentHeight, the end, and key 3 must come back to the
        // starting position.
        hold(page, Canvas.KEY_NUM9);
        assertEquals(end, position(page));
        hold(page, Canvas.KEY_NUM3);
        assertEquals(top, position(page));

        Phone.tap(page, page.getKeyCode(Canvas.FIRE));
        ConfirmDialog question = Phone.waitFor(ConfirmDialog.class);
        assertEquals("Включить автоскролл?", Phone.get(question, "message"));
        // The left softkey answers yes, and the loop below waits up to 10 s for auto-scroll to
        // reach the end.
        question.keyPressed(Phone.LEFT_SOFT);
        Phone.waitFor(TextPage.class);
        stop = System.currentTimeMillis() + 10000;
        while (position(page) != end && System.currentTimeMillis() < stop) Thread.sleep(10);
        assertEquals(end, position(page));
        Phone.settle();
        // After auto-scroll stops at the end, key 3 still returns to the top.
        hold(page, Canvas.KEY_NUM3);
        Phone.settle();
        assertEquals(top, position(page));
    }

    /**
     * Holds a key for 100 ms, releases it and gives the page time to act on it.
     */
    private static void hold(TextPage page, int keyCode) throws Exception {
        page.keyPressed(keyCode);
        Thread.sleep(100);
        page.keyReleased(keyCode);
        Phone.settle();
    }

    /**
     * Reads the page's private scroll position through reflection.
     */
    private static int position(TextPage page) throws Exception {
        return (Integer) Phone.invoke(page, "getScrollPosition");
    }
}
