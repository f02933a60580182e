/*
 * Checks Actor's slot pool, sprite movement and Animation frame stepping. spawnAt returns the slot
 * it filled, or -1 when none is free, and update advances every sprite by the given milliseconds.
 * A slot is freed either by update, for a sprite marked removed, or directly by removeSlot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteEngineTest {

    @Test
    public void slotsAreTakenLowestFirstAndFreedOnesComeBack() {
        Actor group = new Actor(3);
        for (int i = 0; i < group.size; i++) {
            assertEquals(i, group.spawnAt(10 * i, 50));
        }
        assertEquals(-1, group.spawnAt(0, 0));
        // eaten: freed by the next update, and its box erased once
        group.sprites[1].alive = false;
        group.sprites[1].removed = true;
        group.update(33);
        assertEquals(group.size - 1, group.liveCount);
        assertTrue(group.sprites[1].dirty);
        // gone out of view: freed by GameScreen
        group.sprites[2].alive = false;
        group.removeSlot(2);
        // Slot 1 is the lowest free one again, and its fixedX holds ten times the x given: 7
        // becomes 70.
        assertEquals(1, group.spawnAt(7, 8));
        assertEquals(70, group.sprites[1].fixedX);
        assertEquals(2, group.spawnAt(0, 0));
    }

    @Test
    public void spritesMoveAlongTheirHeadingAndThePlayerStaysInTheSea() {
        Actor fish = new Actor(1);
        fish.spawnAt(100, 100);
        fish.sprites[0].setDirection(2);
        fish.update(33);
        assertTrue(fish.sprites[0].worldX < 100);
        assertEquals(100, fish.sprites[0].worldY);

        Actor player = new Actor(0);
        player.spawnAt(100, 50);
        player.spawnAt(115, 70);
        player.press(1);
        for (int i = 0; i < 20; i++) {
            player.update(33);
        }
        assertEquals(43, player.sprites[0].worldY);
        assertEquals(270, player.sprites[1].heading);
        player.press(56);
        // topLimitHit is static, so it is set back to false after the loop to keep it from
        // reaching other tests.
        GameScreen.topLimitHit = true;
        for (int i = 0; i < 200; i++) {
            player.update(33);
        }
        GameScreen.topLimitHit = false;
        assertEquals(366, player.sprites[0].worldY);
        // the shoal member kept its place beside the player
        assertEquals(player.sprites[0].worldX + 15, player.sprites[1].worldX);
    }

    @Test
    public void aTurnRunsToItsEndAndTheNextGoesBack() {
        Sprite ray = new Sprite(3);
        ray.setTimed(5, 0);
        ray.heading = 180;
        ray.launch();
        assertEquals(4, ray.body.frame);
        ray.body.active = true;
        for (int i = 0; i < 10; i++) {
            ray.body.advance();
        }
        // Ten advances from frame 4 run it down to 0, where it stops by clearing active; the next
        // advance then counts up to 1.
        assertEquals(0, ray.body.frame);
        assertFalse(ray.body.active);
        ray.body.active = true;
        ray.body.advance();
        assertEquals(1, ray.body.frame);

        Animation swim = new Animation(2, 0);
        swim.immortal = true;
        swim.active = true;
        swim.advance();
        swim.advance();
        swim.advance();
        // With immortal set, the animation keeps running instead of stopping, and after three
        // advances it stands at frame 1.
        assertEquals(1, swim.frame);
        assertTrue(swim.active);
    }
}
