/*
 * Puts world 1 into its boss phase and leaves the boss on 1 hit point under a standing shot. It
 * follows the debrief (14) and the results (18) into world 2, checking the bonus added when the
 * results are left. It then sets up the results of world 3 with a score of 100 and expects the
 * name entry (16).
 */
package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StageEndTest {

    @Test
    public void theBossDownedGivesTheDebriefTheResultsBonusAndTheNextWorld() throws Exception {
        GameScreen screen = start("en-GB");
        play();

        // the boss phase of world 1
        // enough energy to outlast the boss fight
        scene(() -> {
            // The large energy keeps the player alive through the boss fight whatever hits land.
            screen.player.energy = 100000;
            set("phase", 8);
            set("phaseTicks", 0);
        });
        await("the boss", 5000, () -> screen.enemies[screen.bossIndex].type == 10);
        Stage boss = screen.enemies[screen.bossIndex];
        scene(() -> {
            boss.hitPoints = 1;
            boss.x = 60;
            boss.y = 40;
            shotAt(boss.x + 30, boss.y + 40, 1);
        });
        await("the debrief", 15000, () -> screen.state == 14);
        press(Canvas.KEY_NUM7);
        awaitState(18);

        // A lambda cannot assign a local variable, so the sum is passed out through a one-element
        // array. The 1000 is the score set in the scene, and the rest is the bonus the results
        // step must add.
        int[] expected = new int[1];
        scene(() -> {
            screen.player.energy = 50;
            screen.player.missiles = 3;
            screen.shotStats[0] = 40;
            screen.shotStats[1] = 10;
            screen.score = 1000;
            expected[0] = 1000 + 500 + 300 + 25 * 10;
        });
        press(Canvas.KEY_NUM7);
        assertEquals(expected[0], screen.score);
        await("the next world's intro", 20000, () -> screen.state == 13);
        assertEquals(2, get("world"));

        // after world 3 a score above the seventh goes to the name entry
        awaitState(13);
        scene(() -> {
            set("world", 3);
            screen.shotStats[0] = 1;
            screen.score = 100;
            screen.state = 18;
        });
        press(Canvas.KEY_NUM7);
        assertEquals(16, screen.state);
    }
}
