import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntegrityTest {
    @Test
    public void jadWhosePropertyDiffersEndsTheMidletAfterTheSplash() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "src/test/resources/other.jad", "NDGE"});
        long stop = System.currentTimeMillis() + 10000;
        while (!Phone.destroyed() && System.currentTimeMillis() < stop) Thread.sleep(10);
        assertTrue(NDGE.midlet != null && Phone.destroyed());
    }
}
