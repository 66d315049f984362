/*
 * Checks both ways to the exit question from the main menu, the last item and the right softkey.
 * Only the left softkey (yes) destroys the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitItemAndRightSoftkeyAskAndOnlyYesEnds() throws Exception {
        MenuScreen menu = Phone.startToMenu(false);
        // One row up from the first item wraps to the last of the 8 items, which is the exit item.
        ConfirmDialog question = (ConfirmDialog) Phone.choose(menu, -1);
        assertEquals("Выйти из программы?", Phone.get(question, "message"));
        // The right softkey answers no, which must bring back the very same menu object with the
        // MIDlet still alive.
        question.keyPressed(Phone.RIGHT_SOFT);
        assertEquals(menu, Phone.leave(question));
        assertFalse(Phone.destroyed());

        Phone.tap(menu, Phone.RIGHT_SOFT);
        question = (ConfirmDialog) Phone.leave(menu);
        assertEquals("Выйти из программы?", Phone.get(question, "message"));
        question.keyPressed(Phone.LEFT_SOFT);
        Phone.settle();
        assertTrue(Phone.destroyed());
    }
}
