package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {

    /** The hold stops the loop's frames, and the resume starts them again. */
    private static void holdsAndResumes(Scene hold, Scene resume) throws Exception {
        hold.set();
        Thread.sleep(300);
        int held = (int) get("phaseTicks");
        Thread.sleep(500);
        assertEquals(held, get("phaseTicks"));
        resume.set();
        // Resuming must restart the loop within 2 seconds.
        await("the loop going on", 2000, () -> (int) get("phaseTicks") > held);
    }

    @Test
    public void pauseAppAndHideNotifyHoldTheLoopAndStartAppAndShowNotifyResumeIt() throws Exception {
        GameScreen screen = start("en-GB");
        play();
        // with the script held, phaseTicks only counts frames
        scene(() -> set("phase", 99));
        holdsAndResumes(midlet::pauseApp, midlet::startApp);
        holdsAndResumes(screen::hideNotify, screen::showNotify);
    }
}
