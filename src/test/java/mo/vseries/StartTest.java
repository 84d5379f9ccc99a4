package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsWithItsTextsAndChoosesMenuEntries() throws Exception {
        // an unknown locale falls back to English
        GameScreen screen = start("sv-SE");
        assertEquals("eng", screen.langCodes[screen.languageIndex]);
        assertEquals(51, screen.texts.length);
        for (int index = 0; index < 51; index++) {
            assertNotNull(screen.texts[index]);
        }

        // The menu has three entries and wraps both ways. Two more DOWNs go from 1 round to 0, and
        // UP goes from 0 to 2.
        pressAction(Canvas.DOWN);
        assertEquals(1, screen.menuSelection);
        pressAction(Canvas.DOWN);
        pressAction(Canvas.DOWN);
        assertEquals(0, screen.menuSelection);
        pressAction(Canvas.UP);
        assertEquals(2, screen.menuSelection);

        // 2 chooses and opens the high scores, a key goes back
        press(Canvas.KEY_NUM2);
        assertEquals(1, screen.menuSelection);
        assertEquals(5, screen.state);
        press(Canvas.KEY_NUM5);
        assertEquals(1, screen.state);

        // 3 opens the tutorial, which the soft key leaves for the reloaded menu
        press(Canvas.KEY_NUM3);
        assertEquals(3, screen.state);
        // The tutorial sets state 3 at once but locks input for a while. A soft key pressed before
        // the lock runs out would be lost.
        awaitState(3);
        press(SOFT_KEY);
        awaitState(1);

        // 1 opens the aircraft select
        press(Canvas.KEY_NUM1);
        assertEquals(0, screen.menuSelection);
        assertEquals(2, screen.state);
        press(SOFT_KEY);
        // The way back from the select takes effect at once, with no loading to wait for.
        assertEquals(1, screen.state);
    }
}
