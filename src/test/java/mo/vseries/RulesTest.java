/*
 * Pauses the running game once for the whole class and calls GameScreen's private methods by
 * reflection. They are checked on collision edges, full and freed pools, missile locking,
 * zero-distance aiming, the high score record layout and text wrapping. All tests share one screen
 * and its pools, so a test that fills or edits the pools calls allocatePools again before it ends.
 * startAndHold must run first so that screen is set and no frame runs while the tests change
 * state.
 */
package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, run on the game's own methods with its loop held still. */
public class RulesTest {

    /**
     * getDeclaredMethod needs the exact parameter classes to find a method, and INT keeps those
     * lists short.
     */
    private static final Class<?> INT = int.class;
    private static GameScreen screen;

    @BeforeClass
    public static void startAndHold() throws Exception {
        screen = start("en-GB");
        // The sleep gives the loop's thread time to see pauseApp before any test changes the
        // shared state.
        midlet.pauseApp();
        Thread.sleep(300);
        call("allocatePools", new Class<?>[0]);
    }

    /**
     * Reflection takes its arguments as objects, so the eight ints are boxed into an array. Only
     * the first eight values are read, and fewer than eight fails with an index error.
     */
    private static boolean collides(int... values) throws Exception {
        Object[] args = new Object[8];
        for (int index = 0; index < 8; index++) {
            args[index] = values[index];
        }
        return (Boolean) call("collides", new Class<?>[] {INT, INT, INT, INT, INT, INT, INT, INT}, args);
    }

    @Test
    public void rectanglesThatOnlyTouchDoNotCollide() throws Exception {
        // With each rectangle as x, y, width, height, a first one at 0 to 10 and a second one
        // starting at 10 share only an edge. A second one at 9, 9 overlaps by one pixel and
        // collides.
        assertFalse(collides(0, 0, 10, 10, 10, 0, 10, 10));
        assertFalse(collides(0, 0, 10, 10, 0, 10, 10, 10));
        assertFalse(collides(10, 0, 10, 10, 0, 0, 10, 10));
        assertTrue(collides(0, 0, 10, 10, 9, 9, 10, 10));
        // a sprite touching the screen edge is still on screen, one pixel further it is not
        Class<?>[] types = {INT, INT, INT, INT};
        // A 10-wide sprite at x -10 ends exactly at 0 and still counts as on screen. At -11 it is
        // off. At x 176 it is already off on the right.
        assertFalse((Boolean) call("isOffscreen", types, -10, 0, 10, 10));
        assertTrue((Boolean) call("isOffscreen", types, -11, 0, 10, 10));
        assertTrue((Boolean) call("isOffscreen", types, 176, 0, 10, 10));
    }

    @Test
    public void fullPoolsDropNewObjectsAndOnlyFreedEnemySlotsAreReused() throws Exception {
        // Setting all 30 shot slots to type 0 fills the pool, so spawnShot returns -1. Freeing
        // slot 17 with type -1 makes it the slot returned.
        for (int index = 0; index < 30; index++) {
            screen.shots[index].type = 0;
        }
        Class<?>[] shotTypes = {INT, INT, INT, INT};
        assertEquals(-1, call("spawnShot", shotTypes, 0, 0, -15, 1));
        screen.shots[17].type = -1;
        assertEquals(17, call("spawnShot", shotTypes, 0, 0, -15, 1));

        // The same full-pool check runs on the 80 hazards and the 8 pickups. With no slot of type
        // -1, spawnBullet and spawnPickup return -1.
        for (int index = 0; index < 80; index++) {
            screen.hazards[index].type = 1;
        }
        assertEquals(-1, call("spawnBullet", new Class<?>[] {INT, INT, INT, INT, INT, INT}, 0, 50, 50, 0, 4, 10));

        for (int index = 0; index < 8; index++) {
            screen.pickups[index].type = 0;
        }
        assertEquals(-1, call("spawnPickup", new Class<?>[] {INT, INT, INT, INT, INT}, 1, 50, 50, 0, 3));

        Class<?>[] enemyTypes = {INT, INT, INT, INT, INT, INT, INT};
        for (int index = 0; index < 50; index++) {
            screen.enemies[index].active = true;
            screen.enemies[index].type = 0;
        }
        // Slot 30 with type -2 and active still true is not reused. Only once it is inactive with
        // type -1 does spawnEnemyFull return it, with lockedBy set to -1.
        screen.enemies[30].type = -2;
        assertEquals(-1, call("spawnEnemyFull", enemyTypes, 0, 50, 50, 0, 2, 0, 0));
        screen.enemies[30].active = false;
        screen.enemies[30].type = -1;
        assertEquals(30, call("spawnEnemyFull", enemyTypes, 0, 50, 50, 0, 2, 0, 0));
        assertEquals(-1, screen.enemies[30].lockedBy);
        // Rebuilds the pools after they were filled, so later tests start from allocated slots.
        call("allocatePools", new Class<?>[0]);

        // an enemy whose pattern switches it off after its burst frees its slot
        Stage bomber = screen.enemies[3];
        bomber.active = true;
        bomber.type = 6;
        bomber.pattern = 2;
        bomber.direction = 3;
        bomber.x = 50;
        bomber.y = 50;
        call("updateEnemies", new Class<?>[0]);
        assertFalse(bomber.active);
        assertEquals(-1, bomber.type);
    }

    /**
     * Makes an active, targetable type 0 enemy at x and y 20 with a single 21 by 18 hitbox, so
     * collisions and targeting see exactly one box.
     */
    private static Stage enemy(int index, int x, int hitPoints) {
        Stage enemy = screen.enemies[index];
        enemy.active = true;
        enemy.targetable = true;
        enemy.type = 0;
        enemy.x = x;
        enemy.y = 20;
        enemy.hitPoints = hitPoints;
        enemy.hitboxCount = 1;
        enemy.hitboxes = new Rect[] {new Rect(0, 0, 21, 18)};
        return enemy;
    }

    /**
     * Turns a shot slot into a type 3 missile with no target (-1), 14 pixels square, moving up 8
     * per update and dealing 7 damage.
     */
    private static Projectile missile(int index, int x, int y) {
        Projectile shot = screen.shots[index];
        shot.type = 3;
        shot.target = -1;
        shot.x = x;
        shot.y = y;
        shot.width = 14;
        shot.height = 14;
        shot.velocityY = -8;
        shot.damage = 7;
        return shot;
    }

    @Test
    public void homingMissilesLockFreeEnemiesFirstThenShareTheToughestAndReleaseOnAHit() throws Exception {
        // Left has 5 hit points at x 20, right has 9 at x 120, and the missiles sit at x 80. The
        // first missile locks slot 2 and turns left. The second locks slot 5 and turns right. The
        // third finds both enemies locked and shares slot 5, which has more hit points, without
        // taking over lockedBy.
        Stage left = enemy(2, 20, 5);
        Stage right = enemy(5, 120, 9);
        Projectile first = missile(0, 80, 150);
        Projectile second = missile(1, 80, 150);
        Projectile third = missile(2, 80, 150);
        call("updateBullets", new Class<?>[0]);
        assertEquals(2, first.target);
        assertEquals(0, left.lockedBy);
        assertTrue(first.velocityX < 0);
        assertEquals(5, second.target);
        assertEquals(1, right.lockedBy);
        assertTrue(second.velocityX > 0);
        // every enemy locked: the third shares the one with most hit points
        assertEquals(5, third.target);
        assertEquals(1, right.lockedBy);

        // a missile that does not own the lock leaves it; the owner's hit releases it
        third.x = right.x;
        third.y = right.y;
        call("checkCollisions", new Class<?>[0]);
        assertEquals(-3, third.type);
        assertEquals(2, right.hitPoints);
        assertEquals(1, right.lockedBy);
        // Hit points go back to 9 so the owner's hit lands on a living enemy. That hit ends the
        // second missile and sets lockedBy back to -1.
        right.hitPoints = 9;
        second.x = right.x;
        second.y = right.y;
        call("checkCollisions", new Class<?>[0]);
        assertEquals(-3, second.type);
        assertEquals(-1, right.lockedBy);
        call("allocatePools", new Class<?>[0]);
    }

    @Test
    public void aimAndSteeringAtZeroDistanceGiveAStandingShot() throws Exception {
        // The bullet starts at the player's centre, so the distance is zero. The bullet written to
        // hazards[0] is checked for no velocity at all.
        int x = screen.player.x + screen.player.width / 2;
        int y = screen.player.y + screen.player.height / 2;
        call("aimTowardPlayer", new Class<?>[] {INT, INT, INT, INT, INT}, x, y, 0, 10, 9);
        assertEquals(0, screen.hazards[0].velocityX);
        assertEquals(0, screen.hazards[0].velocityY);

        Stage target = enemy(2, 20, 5);
        // The missile sits 3 and 2 pixels off its target's corner with no vertical speed. After
        // one update it has locked slot 2 and its vertical velocity is still 0.
        Projectile shot = missile(0, target.x + 3, target.y + 2);
        shot.velocityY = 0;
        call("updateBullets", new Class<?>[0]);
        assertEquals(2, shot.target);
        assertEquals(0, shot.velocityY);
        call("allocatePools", new Class<?>[0]);
    }

    @Test
    public void highScoresRoundTripThroughTheirSeventyByteRecord() throws Exception {
        for (int index = 0; index < 7; index++) {
            // Multiplying 0x01020304 by index + 1 gives each score distinct bytes. Each name mixes
            // a letter, a digit and a char above 255, so both bytes of a char are checked.
            screen.highScores[index] = 0x01020304 * (index + 1);
            screen.highScoreNames[index] = new char[] {'Z', (char) ('0' + index), '\u0101'};
        }
        byte[] record = (byte[]) call("encodeScores", new Class<?>[0]);
        assertEquals(70, record.length);
        // the score little-endian, then the chars high byte first
        assertEquals(4, record[0]);
        assertEquals(1, record[3]);
        assertEquals(0, record[4]);
        assertEquals('Z', record[5]);
        assertEquals(1, record[8]);
        assertEquals(1, record[9]);

        int[] scores = screen.highScores.clone();
        for (int index = 0; index < 7; index++) {
            screen.highScores[index] = 0;
            screen.highScoreNames[index] = new char[] {'A', 'A', 'A'};
        }
        call("parseScores", new Class<?>[] {byte[].class}, (Object) record);
        assertArrayEquals(scores, screen.highScores);
        assertEquals("Z6\u0101", new String(screen.highScoreNames[6]));

        // a short record fills only the entries it holds whole
        byte[] shortRecord = new byte[20];
        shortRecord[0] = 9;
        call("parseScores", new Class<?>[] {byte[].class}, (Object) shortRecord);
        assertEquals(9, screen.highScores[0]);
        assertEquals(scores[2], screen.highScores[2]);
    }

    @Test
    public void textsWrapAtSpacesBreakBeforePunctuationAndHyphenateWords() throws Exception {
        Font font = GameScreen.graphics.getFont();
        // The limits are measured with the game's own font, so each one fits exactly the sample
        // string named.
        String[] lines = screen.wrapTextToWidth("aaa bbb ccc", font.stringWidth("aaa bbb"));
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, lines);

        // The first line holds all of aaaa, one character wider than the limit, and the comma is
        // not put at the end of that line.
        lines = screen.wrapTextToWidth("aaaa,bb", font.stringWidth("aaa"));
        assertEquals("aaaa", lines[0]);

        // A ten-letter word in a five-letter width is split with a hyphen. Dropping the hyphen and
        // joining the first two lines gives the word back.
        lines = screen.wrapTextToWidth("abcdefghij", font.stringWidth("abcde"));
        assertTrue(lines[0].endsWith("-"));
        assertEquals("abcdefghij", (lines[0].substring(0, lines[0].length() - 1) + lines[1]));

        // the first line may be narrower than the rest
        lines = screen.wrapText("aaa bbb ccc ddd", font.stringWidth("aaa"), font.stringWidth("bbb ccc ddd"));
        assertArrayEquals(new String[] {"aaa", "bbb ccc ddd"}, lines);

        // the stage messages break at ], which is not drawn
        assertArrayEquals(new String[] {"WORLD 1", "Enemy planes"}, screen.splitText("WORLD 1]Enemy planes", ']', 156));
        lines = screen.splitText("aaa bbb ccc", ']', font.stringWidth("aaa bbb"));
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, lines);
    }
}
