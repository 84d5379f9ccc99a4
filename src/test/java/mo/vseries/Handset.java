package mo.vseries;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless mode with the handset stand-in, as the phone
 * starts it, and waits on its loop with a time limit.
 */
class Handset {

    interface Condition {
        boolean holds();
    }

    static TopGun midlet;
    static GameScreen screen;

    /** Starts the MIDlet with the given microedition.locale and waits for the main menu. */
    static GameScreen start(String locale) throws Exception {
        System.setProperty("microedition.locale", locale);
        Headless.main(new String[] {"--usesystemclassloader", "--device",
            "org/microemu/device/default/handset.xml", "mo.vseries.TopGun"});
        midlet = (TopGun) MIDletBridge.getCurrentMIDlet();
        await("the game screen", 10000, () -> Display.getDisplay(midlet).getCurrent() != null);
        screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
        await("main menu", 60000, () -> screen.state == 1 && screen.inputLock == 0);
        return screen;
    }

    static void await(String what, long limitMillis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMillis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** A key press and release, as the phone sends them. */
    static void press(int keyCode) {
        screen.keyPressed(keyCode);
        screen.keyReleased(keyCode);
    }
}
