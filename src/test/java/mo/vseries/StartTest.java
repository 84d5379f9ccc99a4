package mo.vseries;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void reachesTheMainMenuWithItsTexts() throws Exception {
        GameScreen screen = Handset.start("sv-SE");
        assertEquals(51, screen.texts.length);
        for (int index = 0; index < 51; index++) {
            assertNotNull(screen.texts[index]);
        }
        assertEquals("eng", screen.langCodes[screen.languageIndex]);
    }
}
