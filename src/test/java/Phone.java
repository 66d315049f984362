import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator inside this JVM and drives it as a user does. Each test class
 * runs in a JVM of its own, so each starts the MIDlet once.
 */
final class Phone {
    /**
     * Softkey codes as the emulated phone reports them: -6 for left (yes) and -7 for right (no or
     * back).
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /** Starts the MIDlet with the JAD's properties. */
    static void start(String jad) {
        // With the system class loader, the MIDlet's statics (NDGE, GameConfig) are the same ones
        // the tests read and write.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad, "NDGE"});
    }

    /** Starts the sample game, answers the sound question and returns the main menu. */
    static MenuScreen startToMenu(boolean sound) throws Exception {
        start("src/main/jad/ndge.jad");
        // A splash comes before the sound question, and another one after it, before the main
        // menu.
        ConfirmDialog question = (ConfirmDialog) skip(waitFor(SplashCanvas.class), ConfirmDialog.class);
        question.keyPressed(sound ? LEFT_SOFT : RIGHT_SOFT);
        return (MenuScreen) skip(waitFor(SplashCanvas.class), MenuScreen.class);
    }

    /** Presses keys on the splash or logo until a screen of the given class is current. */
    static Displayable skip(Displayable splash, Class<? extends Displayable> next) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // After 15 s, waitFor below fails and names the screen that is current.
        while (!next.isInstance(current()) && System.currentTimeMillis() < end) {
            ((SplashCanvas) splash).keyPressed(Canvas.KEY_NUM5);
            Thread.sleep(5);
        }
        return waitFor(next);
    }

    static Displayable current() {
        // This is null until the MIDlet has set its display.
        return NDGE.display == null ? null : NDGE.display.getCurrent();
    }

    static boolean destroyed() {
        return MIDletBridge.getCurrentMIDlet() != NDGE.midlet;
    }

    @SuppressWarnings("unchecked")
    static <T> T waitFor(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Fails after 15 s and names the screen that is current.
        while (!type.isInstance(current())) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("expected " + type.getName() + ", current is " + current());
            Thread.sleep(5);
        }
        return (T) current();
    }

    /** Waits until the given screen is no longer current and the new one is set up, and returns it. */
    static Displayable leave(Displayable screen) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // A null screen means the switch is still under way.
        while (current() == screen || current() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("still on " + screen);
            Thread.sleep(5);
        }
        // The new screen may still be setting itself up once it is current.
        settle();
        return current();
    }

    /**
     * A key press that the menu acts on once. The menu repeats a held key on every pass of its
     * thread, and every pass paints before it reads the key again. Holding the event thread stops
     * the menu at its next paint; the key is released once the menu is stopped inside a step.
     */
    static void press(MenuScreen menu, int gameAction) throws Exception {
        int code = menu.getKeyCode(gameAction);
        menu.keyPressed(code);
        boolean stepping = false;
        // At most 100 rounds. Each round blocks the event thread, looks for a step, and then
        // unblocks.
        for (int tries = 0; !stepping && tries < 100; tries++) {
            CountDownLatch held = new CountDownLatch(1);
            CountDownLatch paint = new CountDownLatch(1);
            // While this callback waits on the event thread, the menu cannot paint and stalls at
            // its next paint.
            NDGE.display.callSerially(() -> {
                held.countDown();
                try {
                    paint.await();
                } catch (InterruptedException e) {
                }
            });
            held.await();
            // Gives the menu thread 50 ms to reach either its paint or a step.
            Thread.sleep(50);
            stepping = inStep();
            // The key is released only mid-step, so the step takes it once and no repeat follows.
            if (stepping) menu.keyReleased(code);
            paint.countDown();
        }
        settle();
    }

    /** Moves the selection the given rows down (up when negative), opens it and returns what opened. */
    static Displayable choose(MenuScreen menu, int rows) throws Exception {
        // A positive rows value presses DOWN that many times, a negative one UP; 0 opens the
        // current item.
        for (int i = 0; i < Math.abs(rows); i++) press(menu, rows > 0 ? Canvas.DOWN : Canvas.UP);
        tap(menu, menu.getKeyCode(Canvas.FIRE));
        return leave(menu);
    }

    /** Whether a menu's thread is inside a step, where only a pressed key takes it. */
    private static boolean inStep() {
        // Scans every thread's stack. MenuScreen is in the default package, so its class name has
        // no prefix.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals("MenuScreen") && frame.getMethodName().startsWith("stepTo"))
                    return true;
        return false;
    }

    static void settle() throws InterruptedException {
        // A fixed pause, not a condition: slow machines may need more.
        Thread.sleep(300);
    }

    /** Presses a key that the screen clears itself (FIRE, softkeys, 0) and waits for it to act. */
    static void tap(Canvas screen, int keyCode) throws Exception {
        // keyPressed is protected in Canvas, so it is called through reflection.
        invoke(screen, "keyPressed", keyCode);
        settle();
    }

    static Object invoke(Object owner, String name, Object... args) throws Exception {
        // Only the methods the runtime class itself declares are searched. The first one whose
        // name and argument count match is used, with no check on types.
        for (java.lang.reflect.Method method : owner.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(owner, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object get(Object owner, String name) throws Exception {
        // A Class passed as the owner means a static field.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        // Only fields declared on that exact class are found, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }
}
