/*
 * Plays one game session through the Handset helpers and checks the shared GameScreen after each
 * staged event. Each scene block rewrites enemies, player, hazards or pickups, and the await after
 * it waits for the game to react. The steps run in a fixed order, and each starts from the state
 * the one before it left, so reordering them changes what is being tested.
 */
package mo.vseries;

import static mo.vseries.Handset.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class WorldTest {

    /**
     * Scans the first 50 enemy slots and returns the first one that is active with a non-negative
     * type, or null when there is none.
     */
    private static Stage firstEnemy(GameScreen screen) {
        for (int index = 0; index < 50; index++) {
            if (screen.enemies[index].active && screen.enemies[index].type >= 0) {
                return screen.enemies[index];
            }
        }
        return null;
    }

    @Test
    public void wavesComeShotsScoreAndHitsPickupsAndTimeChangeEnergy() throws Exception {
        GameScreen screen = start("en-GB");
        play();

        // after the banner the first wave flies in
        await("the first wave", 15000, () -> firstEnemy(screen) != null);
        // Enemies in the first wave are of type 0.
        assertEquals(0, firstEnemy(screen).type);

        // a shot that hits takes the enemy down for 10 points
        scene(() -> {
            set("phase", 99);
            Stage enemy = firstEnemy(screen);
            enemy.x = 80;
            enemy.y = 60;
            enemy.pattern = 99;
            // The shot starts 5 to the right of and 10 below the enemy's position.
            shotAt(85, 70, 5);
        });
        await("a kill", 5000, () -> screen.score == 10);
        // A shot that hits is used up, which leaves its slot with type -1.
        assertEquals(-1, screen.shots[0].type);

        // enemy contact costs 20 energy, and the player is knocked back
        int[] before = new int[2];
        // Every scanned slot is cleared, so only enemy 0 can touch the player; it sits on the
        // player with a single 21 by 18 hitbox.
        scene(() -> {
            for (int index = 0; index < 50; index++) {
                screen.enemies[index].active = false;
                screen.enemies[index].type = -1;
            }
            screen.player.energy = 100;
            // The array lets the lambda keep the player's y from before the contact.
            before[0] = screen.player.y;
            Stage enemy = screen.enemies[0];
            enemy.active = true;
            enemy.targetable = true;
            enemy.type = 0;
            enemy.pattern = 99;
            enemy.hitPoints = 50;
            enemy.x = screen.player.x;
            enemy.y = screen.player.y;
            enemy.hitboxCount = 1;
            enemy.hitboxes = new Rect[] {new Rect(0, 0, 21, 18)};
        });
        await("contact", 5000, () -> screen.player.energy <= 80);
        // The delta of 1 accepts any energy from 79 to 81.
        assertEquals(80, screen.player.energy, 1);
        // Contact also takes 10 of the enemy's 50 hit points.
        assertEquals(40, screen.enemies[0].hitPoints);
        // The knockback must raise y, unless the player is already at 204 - 17, which the test
        // accepts instead.
        assertTrue(screen.player.y > before[0] || screen.player.y == 204 - 17);

        // enemy fire costs its damage once the hit cooldown has run out
        scene(() -> {
            screen.enemies[0].active = false;
            screen.enemies[0].type = -1;
            screen.player.energy = 100;
            bulletOnPlayer(10);
        });
        await("enemy fire", 5000, () -> screen.player.energy <= 90);
        assertEquals(90, screen.player.energy, 1);
        // the bullet is used up
        assertTrue(screen.hazards[0].type < 0);

        // pickups: a missile never past 6, energy never past 100
        scene(() -> {
            // Missiles start at the cap and energy starts at 95, so a pickup of 10 would go past
            // 100 without the cap.
            screen.player.missiles = 6;
            screen.player.energy = 95;
            Entity missile = screen.pickups[0];
            missile.type = 0;
            missile.x = screen.player.x;
            missile.y = screen.player.y;
            missile.velocityY = -1;
            Entity energy = screen.pickups[1];
            energy.type = 1;
            energy.x = screen.player.x;
            energy.y = screen.player.y;
            energy.velocityY = -1;
        });
        await("the energy pickup", 5000, () -> screen.pickups[1].type == -1);
        assertEquals(100, screen.player.energy, 1);
        assertEquals(6, screen.player.missiles);
        // At 6 missiles the missile pickup is not collected and keeps type 0.
        assertEquals(0, screen.pickups[0].type);
        scene(() -> {
            // At 5 missiles the same pickup is collected, which brings the count back to 6.
            screen.player.missiles = 5;
            screen.pickups[0].x = screen.player.x;
            screen.pickups[0].y = screen.player.y;
            screen.pickups[0].velocityY = -1;
        });
        await("the missile pickup", 5000, () -> screen.pickups[0].type == -1);
        assertEquals(6, screen.player.missiles);

        // energy drains over time
        int energy = screen.player.energy;
        // Waits only for energy to fall below the value read before this step.
        await("the drain", 10000, () -> screen.player.energy < energy);
    }
}
