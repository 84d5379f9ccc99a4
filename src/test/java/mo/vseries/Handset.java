package mo.vseries;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless mode with the handset stand-in, as the phone
 * starts it, drives it by its keys and waits on its loop with a time limit.
 */
class Handset {

    /**
     * A poll for await. An exception it throws leaves await at once and fails the test.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    interface Scene {
        void set() throws Exception;
    }

    /**
     * The key code these tests send as the soft key that leaves play and menus. QuitTest reads the
     * device's own SOFT2 code instead.
     */
    static final int SOFT_KEY = -22;

    /**
     * Set by start and shared by every helper. Each test calls start first, so these always point
     * at the MIDlet last started.
     */
    static TopGun midlet;
    static GameScreen screen;

    /** Starts the MIDlet with the given microedition.locale and waits for the main menu. */
    static GameScreen start(String locale) throws Exception {
        // Set before Headless.main, because the game reads the locale as it starts.
        System.setProperty("microedition.locale", locale);
        // The system class loader loads the game from the test classpath, so the casts to TopGun
        // and GameScreen below match the tests' own classes.
        Headless.main(new String[] {"--usesystemclassloader", "--device",
            "org/microemu/device/default/handset.xml", "mo.vseries.TopGun"});
        midlet = (TopGun) MIDletBridge.getCurrentMIDlet();
        // The display has no current displayable until the MIDlet has set its screen.
        await("the game screen", 10000, () -> Display.getDisplay(midlet).getCurrent() != null);
        screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
        awaitState(1);
        return screen;
    }

    static void await(String what, long limitMillis, Condition condition) throws Exception {
        // The condition is checked before the clock, so a condition that already holds returns at
        // once. The timeout message gives the screen's state, to show where the game stuck.
        long end = System.currentTimeMillis() + limitMillis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " in state " + screen.state);
            }
            // Polls every 10 ms so the test thread does not spin against the game loop.
            Thread.sleep(10);
        }
    }

    /** Waits for the state with its input lock run out, so the next key counts. */
    static void awaitState(int state) throws Exception {
        await("state " + state, 60000, () -> screen.state == state && screen.inputLock == 0);
    }

    /** A key press and release, as the phone sends them. */
    static void press(int keyCode) {
        // Both events are called directly on the test thread, one straight after the other.
        screen.keyPressed(keyCode);
        screen.keyReleased(keyCode);
    }

    static int key(int gameAction) {
        // The canvas maps each game action to a key code, so pressAction follows the device's
        // layout.
        return screen.getKeyCode(gameAction);
    }

    static void pressAction(int gameAction) {
        press(key(gameAction));
    }

    /** Holds the loop still through pauseApp while the scene is set, then resumes it. */
    static void scene(Scene scene) throws Exception {
        // pauseApp holds the loop. The 250 ms sleep lets a frame already running finish before the
        // scene changes fields the loop reads.
        midlet.pauseApp();
        Thread.sleep(250);
        scene.set();
        // If set throws, startApp is never reached and the loop stays held.
        midlet.startApp();
    }

    /** From the main menu, through aircraft select and the stage intro, into play. */
    static void play() throws Exception {
        press(Canvas.KEY_NUM1);
        awaitState(2);
        pressAction(Canvas.FIRE);
        skipIntro();
    }

    /** Skips the stage intro's messages with a key each, into play. */
    static void skipIntro() throws Exception {
        // The stage loads first, so the intro can take a while to come.
        await("stage intro", 20000, () -> screen.state == 13);
        while (screen.state == 13) {
            // Each message locks input for a while, and a key pressed before the lock runs out
            // would be lost.
            await("a message", 5000, () -> screen.inputLock == 0);
            press(Canvas.KEY_NUM7);
            // Gives the loop time to take the key before the state is checked again.
            Thread.sleep(50);
        }
        awaitState(11);
    }

    /** An enemy bullet of the given damage, standing on the player. */
    static void bulletOnPlayer(int damage) throws Exception {
        set("hitCooldown", 0);
        screen.player.stunTimer = 0;
        // Hazard slot 0 is placed 2 px inside the player's corner with no speed, so it overlaps
        // the player on the next frame.
        Actor bullet = screen.hazards[0];
        bullet.type = 0;
        bullet.x = screen.player.x + 2;
        bullet.y = screen.player.y + 2;
        bullet.velocityX = 0;
        bullet.velocityY = 0;
        bullet.hitWidth = 5;
        bullet.hitHeight = 5;
        bullet.damage = damage;
    }

    /** A gun shot of the given damage, standing at x, y. */
    static void shotAt(int x, int y, int damage) {
        // Shot slot 0, with no vertical speed, so it stays at x, y until a collision check takes
        // it.
        Projectile shot = screen.shots[0];
        shot.type = 0;
        shot.x = x;
        shot.y = y;
        shot.width = 3;
        shot.height = 11;
        shot.velocityY = 0;
        shot.damage = damage;
    }

    /**
     * The name must be a field declared on GameScreen itself. An inherited one makes
     * getDeclaredField throw NoSuchFieldException.
     */
    static Object get(String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /**
     * Field.set unboxes the value, so an Integer fills an int field. A value of the wrong type
     * throws IllegalArgumentException.
     */
    static void set(String name, Object value) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(screen, value);
    }

    /**
     * types must list the exact parameter types. An exception from the method comes out wrapped in
     * InvocationTargetException.
     */
    static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = GameScreen.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(screen, args);
    }
}
