package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseAppAndHideNotifyHoldTheLoopAndStartAppAndShowNotifyResumeIt() throws Exception {
        GameScreen screen = start("en-GB");
        play();
        // with the script held, phaseTicks only counts frames
        scene(() -> set("phase", 99));
        midlet.pauseApp();
        Thread.sleep(300);
        int ticks = (int) get("phaseTicks");
        Thread.sleep(500);
        assertEquals(ticks, get("phaseTicks"));
        midlet.startApp();
        await("the loop going on", 2000, () -> (int) get("phaseTicks") > ticks);

        screen.hideNotify();
        Thread.sleep(300);
        int held = (int) get("phaseTicks");
        Thread.sleep(500);
        assertEquals(held, get("phaseTicks"));
        screen.showNotify();
        await("the loop going on", 2000, () -> (int) get("phaseTicks") > held);
    }
}
