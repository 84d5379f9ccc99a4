/*
 * From the main menu, 1 opens aircraft select, where LEFT and DOWN each flip the aircraft between
 * its two values. The choice survives leaving with the soft key and coming back with 1. FIRE then
 * loads world 1 with that aircraft and its image, and play starts with energy 100.
 */
package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SelectTest {

    @Test
    public void directionsSwitchTheAircraftAndAnotherKeyStartsTheStage() throws Exception {
        GameScreen screen = start("en-GB");
        press(Canvas.KEY_NUM1);
        assertEquals(2, screen.state);
        int first = screen.player.aircraft;
        pressAction(Canvas.LEFT);
        assertEquals(1 - first, screen.player.aircraft);
        pressAction(Canvas.DOWN);
        assertEquals(first, screen.player.aircraft);
        // RIGHT flips it again to 1 - first, the value checked after coming back.
        pressAction(Canvas.RIGHT);

        press(SOFT_KEY);
        assertEquals(1, screen.state);
        press(Canvas.KEY_NUM1);
        assertEquals(1 - first, screen.player.aircraft);

        // the stage loads, shows its intro messages and goes into play with that aircraft
        pressAction(Canvas.FIRE);
        await("stage intro", 20000, () -> screen.state == 13);
        assertEquals(1, get("world"));
        assertNotNull(screen.playerImage);
        // The gun offset's size depends on the aircraft chosen: 5 for aircraft 1 and 3 for
        // aircraft 0.
        assertEquals(1 - first == 1 ? 5 : 3, Math.abs(screen.player.gunOffset));
        skipIntro();
        assertEquals(100, screen.player.energy);
        assertTrue(screen.player.alive);
    }
}
