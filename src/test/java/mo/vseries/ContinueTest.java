/*
 * Starts play, sets world 2 and score 300 while the loop is paused, then leaves with the soft key
 * and checks the menu's state 7 both ways. FIRE on its first entry goes back to world 2 with score
 * 300. DOWN then FIRE goes to aircraft select and a world 1 with score 0.
 */
package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ContinueTest {

    @Test
    public void afterLeavingAStagePlayOffersContinueOrNewGame() throws Exception {
        GameScreen screen = start("en-GB");
        play();
        scene(() -> {
            set("world", 2);
            screen.score = 300;
        });
        press(SOFT_KEY);
        awaitState(1);

        // continue goes back into the same world with the same score
        press(Canvas.KEY_NUM1);
        assertEquals(7, screen.state);
        pressAction(Canvas.FIRE);
        // Either 13 or 11 counts, so the check holds whether or not the intro is still showing
        // when the condition is polled.
        await("the same world", 20000, () -> screen.state == 13 || screen.state == 11);
        assertEquals(2, get("world"));
        assertEquals(300, screen.score);

        // leaving again, new game starts from the aircraft select in world 1
        awaitState(11);
        press(SOFT_KEY);
        awaitState(1);
        press(Canvas.KEY_NUM1);
        assertEquals(7, screen.state);
        pressAction(Canvas.DOWN);
        pressAction(Canvas.FIRE);
        assertEquals(2, screen.state);
        pressAction(Canvas.FIRE);
        await("world 1", 20000, () -> screen.state == 13);
        assertEquals(1, get("world"));
        assertEquals(0, screen.score);
    }
}
