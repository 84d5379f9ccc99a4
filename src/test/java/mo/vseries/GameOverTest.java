package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameOverTest {

    /**
     * Phase 99 holds the script back. A 20-damage bullet against 10 energy ends the plane in one
     * hit, and the energy must stop at 0, not -10.
     */
    private static void hitToDeath(GameScreen screen) throws Exception {
        scene(() -> {
            set("phase", 99);
            screen.player.energy = 10;
            bulletOnPlayer(20);
        });
        await("the plane lost", 5000, () -> !screen.player.alive);
        assertEquals(0, screen.player.energy);
        // State 15 has to be reached with its input lock run out before the 7 that follows counts.
        awaitState(15);
    }

    @Test
    public void energyAtZeroEndsTheGameInTheTableOrTheNameEntry() throws Exception {
        GameScreen screen = start("en-GB");
        play();
        // a score that does not beat the seventh goes to the table
        hitToDeath(screen);
        press(Canvas.KEY_NUM7);
        assertEquals(5, screen.state);
        press(Canvas.KEY_NUM7);
        awaitState(1);

        // a new game; a score above the seventh goes to the name entry
        play();
        scene(() -> screen.score = 100);
        hitToDeath(screen);
        press(Canvas.KEY_NUM7);
        assertEquals(16, screen.state);
    }
}
