package mo.vseries;

import static mo.vseries.Handset.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void softKeyInTheMainMenuDestroysTheMidlet() throws Exception {
        start("en-GB");
        press(SOFT_KEY);
        await("the MIDlet destroyed", 10000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
