/*
 * Starts on a French locale and checks the loaded texts. It then calls the private loadScripts
 * once per language index and checks that each gives 51 non-null texts and a text 41 of its own.
 * It puts the French array back at the end.
 */
package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void aFrenchPhoneLoadsTheFrenchTexts() throws Exception {
        GameScreen screen = start("fr-FR");
        assertEquals("fre", screen.langCodes[screen.languageIndex]);
        assertEquals(51, screen.texts.length);
        assertEquals("MEILLEURS SCORES", screen.texts[41]);
        assertEquals("Continuer", screen.texts[39]);

        // every language's file holds its own 51 texts, read by the game's loader
        String[] french = screen.texts;
        String[] seen = new String[screen.langCodes.length];
        for (int language = 0; language < screen.langCodes.length; language++) {
            screen.languageIndex = language;
            call("loadScripts", new Class<?>[0]);
            for (int index = 0; index < 51; index++) {
                assertNotNull(screen.langCodes[language] + " text " + index, screen.texts[index]);
            }
            seen[language] = screen.texts[41];
            // Comparing text 41 with that of every earlier language fails if two languages load
            // the same texts.
            for (int other = 0; other < language; other++) {
                assertNotEquals(seen[other], seen[language]);
            }
        }
        screen.texts = french;
    }
}
