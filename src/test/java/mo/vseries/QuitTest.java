/*
 * Looks up the emulator device's button named SOFT2 and presses its key code in the main menu. It
 * then waits until the emulator's current MIDlet is no longer the one started. If several buttons
 * match, the last one's code is used.
 */
package mo.vseries;

import static mo.vseries.Handset.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;

public class QuitTest {

    @Test
    public void theHandsetsRightSoftKeyInTheMainMenuDestroysTheMidlet() throws Exception {
        start("en-GB");
        int softKey = 0;
        for (Object button : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) button).getName().equals("SOFT2")) {
                softKey = ((J2SEButton) button).getKeyCode();
            }
        }
        press(softKey);
        await("the MIDlet destroyed", 10000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
