/*
 * Opens the tutorial with 3 and walks phases 1 to 11, waiting on each with its input lock cleared.
 * It checks the enemy flying in during phase 7, energy 19 in phase 8 and pickups of types 1 and 0
 * in phase 9. After phase 11 it expects state 4, three credits pages, then the menu.
 */
package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TutorialTest {

    @Test
    public void keysStepThroughTheElevenPhasesAndTheThreeCreditsPages() throws Exception {
        GameScreen screen = start("en-GB");
        press(Canvas.KEY_NUM3);
        assertEquals(3, screen.state);
        for (int phase = 1; phase <= 11; phase++) {
            int expected = phase;
            await("phase " + phase, 10000, () -> (int) get("phase") == expected && screen.inputLock == 0);
            if (phase == 7) {
                // the enemy shown flies in
                await("the enemy", 5000, () -> screen.enemies[0].active);
            } else if (phase == 9) {
                // the energy and missile pickups fall
                assertEquals(1, screen.pickups[0].type);
                assertEquals(0, screen.pickups[1].type);
            } else if (phase == 8) {
                assertEquals(19, screen.player.energy);
            }
            // a key ends the phase at the loop's next frame, never halfway through one
            scene(() -> {
                press(Canvas.KEY_NUM7);
                assertEquals(expected, get("phase"));
            });
        }
        assertEquals(4, screen.state);
        assertEquals(0, screen.creditsPage);
        press(Canvas.KEY_NUM7);
        assertEquals(1, screen.creditsPage);
        press(Canvas.KEY_NUM7);
        assertEquals(2, screen.creditsPage);
        press(Canvas.KEY_NUM7);
        awaitState(1);
    }
}
