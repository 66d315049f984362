/*
 * Starts the MIDlet with a JAD whose property differs, then waits up to 10 s for the MIDlet to end
 * itself after the splash.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntegrityTest {
    @Test
    public void jadWhosePropertyDiffersEndsTheMidletAfterTheSplash() throws Exception {
        Phone.start("src/test/resources/other.jad");
        long stop = System.currentTimeMillis() + 10000;
        while (!Phone.destroyed() && System.currentTimeMillis() < stop) Thread.sleep(10);
        // A non-null midlet shows the MIDlet did start, so destroyed() cannot be true just because
        // nothing ran.
        assertTrue(NDGE.midlet != null && Phone.destroyed());
    }
}
