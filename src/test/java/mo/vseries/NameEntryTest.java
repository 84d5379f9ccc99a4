package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NameEntryTest {

    @Test
    public void theNameIsEnteredTheScoreRankedSavedAndReadBackAtTheNextStart() throws Exception {
        GameScreen screen = start("en-GB");
        // The table runs from 700 down to 100 in steps of 100, with the names AAA to AAG. State
        // 16, the name entry, is set directly while the loop is held.
        scene(() -> {
            for (int index = 0; index < 7; index++) {
                screen.highScores[index] = 700 - index * 100;
                screen.highScoreNames[index] = new char[] {'A', 'A', (char) ('A' + index)};
            }
            screen.score = 500;
            screen.state = 16;
        });

        // up steps back from A to the space at the end, down steps on and wraps to A
        pressAction(Canvas.UP);
        // nameLetters holds indexes into nameAlphabet, and every letter starts at A.
        assertEquals(' ', screen.nameAlphabet[screen.nameLetters[0]]);
        pressAction(Canvas.DOWN);
        assertEquals('A', screen.nameAlphabet[screen.nameLetters[0]]);
        // Letter 0 ends as B.
        pressAction(Canvas.DOWN);
        // the cursor wraps over the three letters and the end box
        pressAction(Canvas.LEFT);
        assertEquals(3, screen.nameCursor);
        pressAction(Canvas.RIGHT);
        assertEquals(0, screen.nameCursor);
        pressAction(Canvas.RIGHT);
        // Letter 1 steps up from A to the space.
        pressAction(Canvas.UP);
        pressAction(Canvas.RIGHT);
        // Letter 2 steps down twice from A to C, which gives "B C".
        pressAction(Canvas.DOWN);
        pressAction(Canvas.DOWN);
        // FIRE goes to the end box, FIRE there saves
        pressAction(Canvas.FIRE);
        assertEquals(3, screen.nameCursor);
        pressAction(Canvas.FIRE);
        assertEquals(5, screen.state);

        // 500 ties the third entry and goes above it; the seventh (100) drops off
        int[] scores = {700, 600, 500, 500, 400, 300, 200};
        assertArrayEquals(scores, screen.highScores);
        assertEquals("B C", new String(screen.highScoreNames[2]));
        assertEquals("AAC", new String(screen.highScoreNames[3]));
        // The entries below move down one place, so AAF, which was sixth, is now seventh.
        assertEquals("AAF", new String(screen.highScoreNames[6]));

        // the table shows, a key goes back to the menu
        press(Canvas.KEY_NUM7);
        awaitState(1);

        // the next start reads the table back from the record store
        GameScreen next = new GameScreen(midlet, 0);
        assertArrayEquals(scores, next.highScores);
        assertEquals("B C", new String(next.highScoreNames[2]));
    }
}
