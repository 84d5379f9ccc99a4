/*
 * Starts a stage with the script held at phase 99 and checks movement from a held direction key
 * and from 2. It then checks the gun's six-shot queue, each aircraft's missile salvo from 8, the
 * help screen on * and 5, and leaving with the soft key. Shot slots are cleared to type -1 before
 * each count, so countShots sees only new shots.
 */
package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StageTest {

    /**
     * Counts the 30 shot slots holding the given type. Here 0 is a gun shot, 3 the missiles of
     * aircraft 0 and 1 those of aircraft 1.
     */
    private static int countShots(GameScreen screen, int type) {
        int count = 0;
        for (int index = 0; index < 30; index++) {
            if (screen.shots[index].type == type) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void playerMovesShootsFiresMissilesOpensHelpAndLeaves() throws Exception {
        GameScreen screen = start("en-GB");
        play();
        // hold the script back, so no enemy comes in the way
        scene(() -> set("phase", 99));

        int x = screen.player.x;
        screen.keyPressed(key(Canvas.LEFT));
        await("moving left", 5000, () -> screen.player.x < x - 10);
        screen.keyReleased(key(Canvas.LEFT));
        // Release is checked by the speed falling to zero rather than by position, because the
        // loop keeps running.
        await("stopping", 5000, () -> screen.player.velocityX == 0);
        int y = screen.player.y;
        screen.keyPressed(Canvas.KEY_NUM2);
        await("moving up", 5000, () -> screen.player.y < y - 10);
        screen.keyReleased(Canvas.KEY_NUM2);
        assertFalse(screen.player.movingUp);

        // the gun: one press queues six shots from alternate sides
        scene(() -> {
            for (int index = 0; index < 30; index++) {
                screen.shots[index].type = -1;
            }
            screen.player.aircraft = 0;
            screen.player.missiles = 2;
            // The press is made while the loop is paused, so the queue of six is seen before any
            // frame fires from it.
            press(Canvas.KEY_NUM0);
            assertEquals(6, screen.player.queuedShots);
        });
        await("six shots", 5000, () -> screen.player.queuedShots == 0);
        // Pausing stops the loop from moving or removing shots while they are counted. Shots 0 and
        // 2 share an x and shot 1 differs, which shows the alternate sides.
        midlet.pauseApp();
        assertEquals(6, countShots(screen, 0));
        assertNotEquals(screen.shots[0].x, screen.shots[1].x);
        assertEquals(screen.shots[0].x, screen.shots[2].x);

        // aircraft 0: three homing missiles for one missile
        for (int index = 0; index < 30; index++) {
            screen.shots[index].type = -1;
        }
        // Pressing 8 while paused and then resuming fires one salvo into the cleared pool and
        // takes missiles from 2 to 1.
        press(Canvas.KEY_NUM8);
        midlet.startApp();
        await("a salvo", 5000, () -> screen.player.missiles == 1);
        assertEquals(3, countShots(screen, 3));

        // aircraft 1: four missiles that drift sideways, then climb
        scene(() -> {
            screen.player.aircraft = 1;
            press(Canvas.KEY_NUM8);
        });
        await("a salvo", 5000, () -> screen.player.missiles == 0);
        assertEquals(4, countShots(screen, 1));
        await("climbing", 5000, () -> {
            for (int index = 0; index < 30; index++) {
                if (screen.shots[index].type == 1 && screen.shots[index].velocityY < 0 && screen.shots[index].velocityX == 0) {
                    return true;
                }
            }
            return false;
        });
        // no missiles left: 8 does nothing
        press(Canvas.KEY_NUM8);
        // With missiles at 0, the press must not set salvoRequested.
        assertFalse(screen.salvoRequested);

        press(Canvas.KEY_STAR);
        assertEquals(12, screen.state);
        press(Canvas.KEY_NUM5);
        assertEquals(11, screen.state);

        press(SOFT_KEY);
        awaitState(1);
    }
}
