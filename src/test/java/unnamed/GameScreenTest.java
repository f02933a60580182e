/*
 * Checks GameScreen's rules of play one at a time on a fresh world 1 stage that startStage builds
 * on the shared Phone canvas before each test. place spawns a sprite relative to the player and
 * redraws, then each test calls one rule method directly and reads score, damage, flags or
 * positions. The redraw matters because Actor.overlaps answers false for any sprite that has no
 * frame yet, so an undrawn sprite never collides. GameScreen's flags here are static and outlive a
 * test, so startStage clears bombUsed and leaveTheGameAsItWas puts world and level back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of play, on a stage of world 1 started beside the running game and drawn by its
 * GameView, so every sprite has the frame it collides with.
 */
public class GameScreenTest {

    private GameScreen screen;
    private Actor player;

    @Before
    public void startStage() {
        GameUtil.world = 1;
        GameUtil.level = 1;
        Phone.canvas.currentEntry.score = 0;
        screen = new GameScreen(Phone.canvas);
        screen.loadSounds();
        screen.startLevel(1);
        player = screen.spriteGroups[0];
        // Static, so a boost from an earlier test could still have it set and block the boost
        // tested here.
        GameScreen.bombUsed = false;
    }

    /** The running game has reached no world yet. */
    @After
    public void leaveTheGameAsItWas() {
        GameUtil.world = 0;
        GameUtil.level = 1;
    }

    /** Spawns a sprite of the group on the player, moved by (dx, dy), and draws the stage. */
    private Sprite place(Actor group, int dx, int dy) {
        // spawnAt answers -1 on a full group, and sprites[-1] then throws, failing the test.
        int slot = group.spawnAt(player.sprites[0].worldX + dx, player.sprites[0].worldY + dy);
        draw();
        return group.sprites[slot];
    }

    private void draw() {
        // Drawing gives each sprite the frame that overlaps measures its box with.
        Phone.canvas.sceneView.world = screen;
        Phone.canvas.sceneView.drawFrame(Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight).getGraphics());
    }

    @Test
    public void eatingScoresHealsAndCombosWithinOneAndAHalfSeconds() {
        Sprite food = place(screen.spriteGroups[1], 0, 0);
        screen.applyPlayerHits();
        // Eating one food gives 10 points, and the negative pending damage heals by 10.
        assertEquals(10, screen.score);
        assertEquals(-10, screen.pendingDamage);
        assertFalse(food.alive);
        assertEquals("10", screen.effects.sprites[0].text);

        // Within 1.5 s of the last bite the combo doubles the 10 to 20, so 10 + 20 = 30.
        place(screen.spriteGroups[1], 0, 0);
        screen.applyPlayerHits();
        assertEquals(30, screen.score);
        assertEquals("x2", screen.effects.sprites[1].text);

        // Moving the last hit 2 s into the past ends the combo, so this bite adds only 10: 40.
        screen.lastHitTime -= 2000;
        place(screen.spriteGroups[1], 0, 0);
        screen.applyPlayerHits();
        assertEquals(40, screen.score);

        // 60 pixels to the right the boxes no longer meet, so nothing is eaten and the score stays
        // 40.
        place(screen.spriteGroups[1], 60, 0);
        screen.applyPlayerHits();
        assertEquals(40, screen.score);
    }

    @Test
    public void bitesHurtOncePerBiteAndLessWithAShoal() {
        // World 1, stage 1: 10 + 0 + (4 - 1) = 13.
        int damage = 10 + (GameUtil.world - 1) + (4 * GameUtil.level - 1);
        Actor enemies = screen.spriteGroups[3];
        Sprite enemy = place(enemies, 0, 0);
        screen.applyEnemyDamage(enemies);
        assertEquals(damage, screen.pendingDamage);
        assertTrue(enemy.hitting);
        // While hitting stays set, the same bite is not charged again.
        screen.applyEnemyDamage(enemies);
        assertEquals(damage, screen.pendingDamage);

        // a fish of the player's own kind joins the shoal beside it
        place(screen.spriteGroups[10], 0, 0);
        // The shoal member appears 15 pixels right of and 20 above the player.
        screen.checkPowerUps();
        assertEquals(1, GameScreen.extraCount);
        assertTrue(GameScreen.shielded);
        assertTrue(player.sprites[1].alive);
        assertEquals(player.sprites[0].worldX + 15, player.sprites[1].worldX);
        assertEquals(player.sprites[0].worldY - 20, player.sprites[1].worldY);

        // Clearing hitting and lastHitMs allows a new bite; with one shoal member it costs 30
        // percent, 30 * 13 / 100 = 3 after integer division.
        screen.pendingDamage = 0;
        enemy.hitting = false;
        enemy.lastHitMs = 0;
        screen.applyEnemyDamage(enemies);
        assertEquals(30 * damage / 100, screen.pendingDamage);
    }

    @Test
    public void aBitingEnemyIsDrawnFromItsWorldsFramesAtEveryStage() {
        GameUtil.level = 2;
        screen.stage = 2;
        Sprite enemy = place(screen.spriteGroups[3], 0, 0);
        enemy.hitting = true;
        // Redraws for a whole second with the bite on, at stage 2, and each drawing must find a
        // frame for the enemy.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            draw();
            assertTrue(enemy.frame != null);
        }
    }

    @Test
    public void oilSwapsTheKeysAndTheGoldenFishStopsTheLoss() {
        Sprite oil = place(screen.spriteGroups[8], 0, 0);
        screen.checkPowerUps();
        // Oil is not eaten: it stays alive while its effect runs.
        assertTrue(GameScreen.timedEffectActive);
        assertTrue(oil.alive);
        // With oil the keys swap: UP heads down at 90 degrees, LEFT heads right at 0.
        screen.keyPressed(Canvas.UP, 0);
        assertEquals(90, player.sprites[0].heading);
        screen.keyPressed(Canvas.LEFT, 0);
        assertEquals(0, player.sprites[0].heading);

        GameScreen.tempEffectActive = false;
        place(screen.spriteGroups[9], 0, 0);
        screen.checkPowerUps();
        assertTrue(GameScreen.tempEffectActive);
        int health = player.sprites[0].health;
        // 5 pending damage must leave health as it was while the golden fish's effect is on.
        screen.pendingDamage = 5;
        screen.updateFrame(33);
        assertEquals(health, player.sprites[0].health);
    }

    @Test
    public void boostCostsVitalityAndTheNextWaitsTillItIsOver() {
        // Key 8 boosts to speed 30 for 2 vitality; a second press during the boost costs nothing
        // more.
        screen.keyPressed(8, 0);
        assertEquals(30, player.sprites[0].speed);
        assertEquals(2, screen.pendingDamage);
        screen.keyPressed(8, 0);
        assertEquals(2, screen.pendingDamage);
        // Actor.update drops the speed one step a frame, so 20 frames bring 30 down to 10 and the
        // frames after that clear bombUsed.
        for (int i = 0; i < 30; i++) {
            player.update(33);
        }
        assertEquals(Actor.baseSpeed, player.sprites[0].speed);
        assertFalse(GameScreen.bombUsed);
    }

    @Test
    public void aBlockedSpawnInWorldThreeLeavesTheEnemiesAsTheyAre() {
        GameUtil.world = 3;
        Sprite enemy = place(screen.spriteGroups[3], 0, 0);
        enemy.heading = 200;
        GameScreen.spawnBlocked = true;
        // 2000 calls give any random spawn many chances; while blocked, the one enemy keeps its
        // heading 200 and no other appears.
        for (int i = 0; i < 2000; i++) {
            screen.spawnEnemies();
        }
        assertEquals(200, enemy.heading);
        assertEquals(1, screen.spriteGroups[3].liveCount);
    }

    @Test
    public void aPauseOfSeveralFramesMovesTheClockOnByItsLengthOnly() {
        screen.updateTimer();
        long start = screen.startTime;
        // Five 100 ms waits while paused take about 500 ms; the clock may move on by less than
        // 1000.
        screen.paused = 5;
        for (int i = 0; i < 5; i++) {
            Phone.sleep(100);
            screen.updateTimer();
        }
        assertTrue(screen.startTime - start < 1000);
    }
}
