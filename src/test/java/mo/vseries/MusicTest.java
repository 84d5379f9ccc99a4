/*
 * Reads the private player and loopCount of the screen's soundPlayer by reflection. It checks that
 * the menu tune is started with loopCount 1 and the stage tune with -1, that pound stops and
 * restarts the stage tune, and that the soft key leaves no player and the old one closed.
 */
package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.sound.midi.Sequencer;

import org.junit.Test;

public class MusicTest {

    private static Object midiField(String name) throws Exception {
        Field field = MidiPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(get("soundPlayer"));
    }

    private static Player player() throws Exception {
        return (Player) midiField("player");
    }

    /** Whether the emulator's MIDI sequencer behind the player really plays. */
    private static boolean sounding(Player player) throws Exception {
        Field field = player.getClass().getDeclaredField("sequencer");
        field.setAccessible(true);
        return ((Sequencer) field.get(player)).isRunning();
    }

    @Test
    public void menuAndStageStartTheirTunesAndPoundPausesTheStageMusic() throws Exception {
        start("en-GB");
        Player opening = player();
        assertNotNull("the opening tune's player", opening);
        assertEquals(Player.STARTED, opening.getState());
        assertTrue(sounding(opening));
        assertEquals(1, midiField("loopCount"));

        play();
        Player stage = player();
        // A different Player object shows that the stage got a new player rather than the opening
        // one restarted.
        assertNotSame(opening, stage);
        assertTrue(sounding(stage));
        assertEquals(-1, midiField("loopCount"));

        press('#');
        assertNotEquals(Player.STARTED, stage.getState());
        assertFalse(sounding(stage));
        press('#');
        assertEquals(Player.STARTED, stage.getState());
        assertTrue(sounding(stage));

        press(SOFT_KEY);
        assertNull(player());
        assertEquals(Player.CLOSED, stage.getState());
    }
}
