/*
 * Plays the whole MIDlet through Phone, which presses keys, chooses menu items and waits for
 * canvas states, so each test starts from wherever the previous one left the running game and its
 * record stores. NAME_ASCENDING makes the job numbers the running order: job01 reads what Phone
 * recorded at start, job06 indexes the translations by the language job02 chose, and job16 runs
 * after job15 has ended the MIDlet, using only GameUtil and ScoreTable with the stores. Most jobs
 * finish on state 2, the main menu that leaveGame returns to, so the next one can begin there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * One test per job of the game, played through the running MIDlet with the phone's keys. They run
 * in name order: the first start comes first and Quit, which ends the MIDlet, comes last but one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * The canvas of the running MIDlet; every test reads its state, menu and views through it.
     */
    private static final GameCanvas canvas = Phone.canvas;

    private static String joined(Vector items) {
        // Appends each item's text with no separator, so an empty vector gives the empty string;
        // messages are compared whole this way.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            buffer.append(items.elementAt(i));
        }
        return buffer.toString();
    }

    /** Back to the main menu from play: pause, then Ok. */
    private static void leaveGame() {
        Phone.key(-7);
        Phone.waitState(16);
        Phone.key(-6);
        Phone.waitState(2);
        // Once play is left the canvas holds no GameScreen.
        assertEquals(null, canvas.gameState);
    }

    /** Plays until the state ends the stage, past its two messages. */
    private static GameScreen winStage(GameScreen screen) {
        // Health 1000 keeps the player alive until the stage ends.
        screen.spriteGroups[0].sprites[0].health = 1000;
        Phone.waitState(13);
        return Phone.play();
    }

    @Test
    public void job01StartShowsLogoBackTitleThenLanguageMenu() {
        // Each screen is followed by a 255 transition before the next; -1 shows that no language
        // had been saved yet.
        assertEquals(Arrays.asList(new Integer[] {0, 255, 1, 255, 4}), Phone.startStates);
        assertEquals(-1, Phone.startLanguage);
        assertEquals(Arrays.asList(new String[] {"English", "Español"}), canvas.menu.items);
    }

    @Test
    public void job02LanguageIsChosenSavedAndChangedInOptions() {
        Phone.waitState(4);
        Phone.choose("Español");
        Phone.waitState(2);
        assertEquals(1, GameUtil.language);
        // assertSame checks the menu holds the table's own String, which GameUtil.text returns, so
        // the menu was rebuilt in the new language.
        assertSame(GameTexts.translations[1][1], canvas.menu.items.elementAt(0));
        // Clearing the field and reloading shows the choice was written to the store.
        GameUtil.language = -1;
        GameUtil.init();
        assertEquals(1, GameUtil.language);

        // Options, then its language item, leads back to the language menu.
        Phone.choose(GameUtil.text(3));
        Phone.waitState(3);
        Phone.choose(GameUtil.text(24));
        Phone.waitState(4);
        Phone.choose("English");
        Phone.waitState(3);
        assertEquals(0, GameUtil.language);
        assertSame(GameTexts.translations[0][22], canvas.menu.items.elementAt(0));
    }

    @Test
    public void job03MainMenuSlidesInWrapsAndSelects() {
        // Entering the main menu directly makes it slide in.
        canvas.setState(2, 0);
        assertTrue(canvas.menu.animating);
        while (canvas.menu.selected != 0) {
            Phone.action(Canvas.UP);
        }
        // From the top row, UP wraps to the last item and DOWN back to the first.
        Phone.action(Canvas.UP);
        assertEquals(canvas.menu.items.size() - 1, canvas.menu.selected);
        Phone.action(Canvas.DOWN);
        assertEquals(0, canvas.menu.selected);
        // Two more DOWN presses from 0 leave the selection on row 2.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        // the 5 key selects Help
        Phone.key(Canvas.KEY_NUM5);
        Phone.waitState(9);
        // Back returns to the main menu with the selection still on Help; UP and Ok then open
        // state 3, the state job11 reaches by choosing text 3.
        Phone.key(-7);
        Phone.waitState(2);
        assertEquals(2, canvas.menu.selected);
        Phone.action(Canvas.UP);
        Phone.key(-6);
        Phone.waitState(3);
    }

    @Test
    public void job04NewGameWelcomesThenPlays() {
        // Tips every time, so the welcome of state 13 comes before play.
        GameUtil.modeIndex = 0;
        Phone.mainMenu();
        Phone.choose(GameUtil.text(1));
        Phone.waitState(13);
        // The first menu line is the start of text 38.
        assertTrue(GameUtil.text(38).startsWith((String) canvas.menu.items.elementAt(0)));
        GameScreen screen = Phone.play();
        assertEquals(1, GameUtil.world);
        assertEquals(1, screen.stage);
        assertEquals(0, screen.score);
        assertTrue(screen.spriteGroups[0].sprites[0].alive);
        leaveGame();
    }

    @Test
    public void job05PlayerSwimsWhereTheKeysPointAndTheViewFollows() {
        GameScreen screen = Phone.newGame();
        Sprite player = screen.spriteGroups[0].sprites[0];
        // The player is kept alive through the waits.
        player.health = 50;
        // RIGHT heads the player at 0 degrees, and in 400 ms it has moved right.
        Phone.action(Canvas.RIGHT);
        assertEquals(0, player.heading);
        int x = player.worldX;
        Phone.sleep(400);
        assertTrue(player.worldX > x);
        // The view stays centred on the player, within 10 pixels.
        assertTrue(Math.abs(screen.viewOffset[0] + GameUtil.screenWidth / 2 - player.worldX) < 10);
        // KEY_NUM8 is 56, which Actor.press maps to code 6 and heading 90.
        Phone.key(Canvas.KEY_NUM8);
        assertEquals(90, player.heading);

        // FIRE boosts above cruising speed; the stage clock has started counting below 70 seconds.
        Phone.action(Canvas.FIRE);
        assertTrue(player.speed > Actor.baseSpeed);
        assertTrue(screen.remainingSeconds > 0 && screen.remainingSeconds < 70);
        leaveGame();
    }

    @Test
    public void job06StagesWorldsAndTheWinnerFollowOneAnother() {
        GameScreen screen = Phone.newGame();
        // The score carried into canvas.currentEntry is checked on the next stage.
        screen.score = 500;
        screen.spriteGroups[0].sprites[0].health = 1000;
        Phone.waitState(13);
        assertTrue(GameUtil.text(36).startsWith((String) canvas.menu.items.elementAt(0)));
        Phone.key(-6);
        Phone.waitState(13);
        // the second message is a "Did you know" fact
        assertTrue(Arrays.asList(GameTexts.translations[GameUtil.language]).subList(41, 62).contains(joined(canvas.menu.items)));
        Phone.play();
        assertEquals(2, screen.stage);
        assertEquals(500, canvas.currentEntry.score);
        assertTrue(screen.spriteGroups[0].sprites[0].alive);

        // stage 3 with under 30 s left leads to the next world
        screen.stage = 3;
        GameUtil.level = 3;
        // 20000 ms is under 30 s, so this stage 3 leads to world 2 instead of the bonus stage.
        screen.timeLimit = 20000;
        Phone.sleep(100);
        screen.spriteGroups[0].sprites[0].health = 1000;
        Phone.waitState(13);
        assertEquals(2, GameUtil.world);
        assertTrue(GameUtil.text(39).startsWith((String) canvas.menu.items.elementAt(0)));
        // World 2 is drawn on its own water colour.
        assertEquals(0x4DBDC6, canvas.sceneView.waterColor);

        // stage 3 with 30 s or more left leads to the bonus stage
        screen = Phone.play();
        // With the whole time left, stage 3 ends in the bonus message, text 37, and stage 4, where
        // group 11 has a live sprite.
        screen.stage = 3;
        GameUtil.level = 3;
        screen.spriteGroups[0].sprites[0].health = 1000;
        Phone.waitState(13);
        assertTrue(GameUtil.text(37).startsWith((String) canvas.menu.items.elementAt(0)));
        Phone.play();
        assertEquals(4, screen.stage);
        assertTrue(screen.spriteGroups[11].sprites[0].alive);

        // the bonus stage ends with the clock and leads to world 3
        screen.timeLimit = 0;
        // Running out of time ends the bonus stage and leads into world 3.
        Phone.waitState(13);
        assertEquals(3, GameUtil.world);
        assertEquals(0x8CE0, canvas.sceneView.waterColor);

        // the end of world 3 shows the winner, then name entry
        screen = Phone.play();
        screen.stage = 3;
        GameUtil.level = 3;
        screen.score = 9000;
        screen.spriteGroups[0].sprites[0].health = 1000;
        // Ending stage 3 of world 3 leads to state 14 with a winner sprite.
        Phone.waitState(14);
        assertNotNull(canvas.sceneView.winnerSprite);
        Phone.key(-6);
        // Ok moves on to name entry, state 11, by which time world is already -1.
        Phone.waitState(11);
        assertEquals(-1, GameUtil.world);
        Phone.key(-6);
        Phone.waitState(12);
        // 9000 tops the table, so it is entry 0.
        assertEquals(9000, ((ScoreEntry) canvas.scoreTable.entries[0]).score);
        Phone.key(-6);
        Phone.waitState(2);
    }

    @Test
    public void job07PauseAsksToExitAndResumes() throws Exception {
        GameScreen screen = Phone.newGame();
        screen.spriteGroups[0].sprites[0].health = 50;
        // Pause shows text 26 alone; pressing -7 again resumes at state 15 on the same GameScreen.
        Phone.key(-7);
        Phone.waitState(16);
        assertEquals(GameUtil.text(26), joined(canvas.menu.items));
        Phone.key(-7);
        Phone.waitState(15);
        assertSame(screen, canvas.gameState);
        assertTrue(screen.spriteGroups[0].sprites[0].alive);

        // pauseApp from the platform leads to the same pause state as the key; -7 then resumes
        // play.
        Phone.midlet.pauseApp();
        assertEquals(16, canvas.state);
        Phone.midlet.startApp();
        Phone.key(-7);
        Phone.waitState(15);
        leaveGame();
    }

    @Test
    public void job08GameOverShowsTheLabelThenTheScoreList() {
        GameScreen screen = Phone.newGame();
        // With no time left the game ends in state 17, then runs a 255 transition that keeps 17 as
        // its substate.
        screen.timeLimit = 0;
        Phone.waitState(17);
        Phone.waitState(255);
        assertEquals(17, canvas.subState);
        // the red label stands in the middle of the screen
        Image shot = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
        canvas.paint(shot.getGraphics());
        int[] pixel = new int[1];
        shot.getRGB(pixel, 0, 1, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, 1, 1);
        // The alpha byte is masked off; the centre pixel must be the red of the game-over label.
        assertEquals(0xB22222, pixel[0] & 0xFFFFFF);
        Phone.waitState(12);
        assertEquals(5, canvas.scoreTable.getCount());
        Phone.key(-6);
        Phone.waitState(2);
    }

    @Test
    public void job09NameEntrySavesTheRankedScore() {
        GameScreen screen = Phone.newGame();
        // 3000 points and one stage won, then zero health ends the game in name entry.
        screen.score = 3000;
        screen = winStage(screen);
        screen.spriteGroups[0].sprites[0].health = 0;
        Phone.waitState(11);
        // These eight moves spell the name checked below.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.RIGHT);
        Phone.action(Canvas.UP);
        Phone.action(Canvas.UP);
        Phone.action(Canvas.LEFT);
        Phone.action(Canvas.LEFT);
        Phone.action(Canvas.DOWN);
        Phone.key(-6);
        Phone.waitState(12);
        // A new ScoreTable reads the store again, so it sees what name entry saved; the scan runs
        // past the end and throws if 3000 is missing.
        ScoreTable table = new ScoreTable(new ScoreEntry(), 5, "ocean");
        int rank = 0;
        while (((ScoreEntry) table.entries[rank]).score != 3000) {
            rank++;
        }
        assertEquals("CZB", ((ScoreEntry) table.entries[rank]).name);
        Phone.key(-7);
        Phone.waitState(2);
    }

    @Test
    public void job10HighScoresAreViewedAndDeleted() {
        Phone.mainMenu();
        // High scores, text 6, then View, text 27, shows the table in state 12.
        Phone.choose(GameUtil.text(6));
        Phone.waitState(5);
        Phone.choose(GameUtil.text(27));
        Phone.waitState(12);
        assertEquals(5, canvas.scoreTable.getCount());
        Phone.key(-7);
        Phone.waitState(5);

        // Delete, text 28, asks in state 6 with the selection on text 13; FIRE there keeps all
        // five entries.
        Phone.choose(GameUtil.text(28));
        Phone.waitState(6);
        assertEquals(GameUtil.text(13), canvas.menu.items.elementAt(canvas.menu.selected));
        Phone.action(Canvas.FIRE);
        Phone.waitState(5);
        assertEquals(5, new ScoreTable(new ScoreEntry(), 5, "ocean").getCount());

        Phone.choose(GameUtil.text(28));
        Phone.waitState(6);
        // Choosing text 12 instead empties the table.
        Phone.choose(GameUtil.text(12));
        Phone.waitState(5);
        assertEquals(0, new ScoreTable(new ScoreEntry(), 5, "ocean").getCount());
        Phone.key(-7);
        Phone.waitState(2);
    }

    @Test
    public void job11OptionsSetSoundAndTips() {
        Phone.mainMenu();
        Phone.choose(GameUtil.text(3));
        Phone.waitState(3);
        // Options lists sound, tips, language and text 11 in this order.
        assertEquals(Arrays.asList(new String[] {GameUtil.text(22), GameUtil.text(30), GameUtil.text(24), GameUtil.text(11)}),
                canvas.menu.items);
        // Choosing the sound item turns sound off and puts text 23 in its place; reloading shows
        // it was saved.
        Phone.choose(GameUtil.text(22));
        assertFalse(GameUtil.soundEnabled);
        assertSame(GameUtil.text(23), canvas.menu.items.elementAt(0));
        GameUtil.soundEnabled = true;
        GameUtil.init();
        assertFalse(GameUtil.soundEnabled);
        Phone.choose(GameUtil.text(23));
        assertTrue(GameUtil.soundEnabled);

        // The tips item steps to text 32 and keeps the selection on row 1; FIRE steps again to
        // text 31, saved as mode 2.
        Phone.choose(GameUtil.text(30));
        assertSame(GameUtil.text(32), canvas.menu.items.elementAt(1));
        assertEquals(1, canvas.menu.selected);
        Phone.action(Canvas.FIRE);
        assertSame(GameUtil.text(31), canvas.menu.items.elementAt(1));
        GameUtil.modeIndex = 0;
        GameUtil.init();
        assertEquals(2, GameUtil.modeIndex);
        Phone.key(-7);
        Phone.waitState(2);

        // Tips Once shows a world's welcome the first time only, Tips Never not at all
        GameUtil.maxStage = 0;
        // In mode 2, starting world 1 records it in maxStage, so asking for its welcome again goes
        // straight to play, state 15.
        Phone.newGame().spriteGroups[0].sprites[0].health = 50;
        assertEquals(1, GameUtil.maxStage);
        canvas.setState(13, 0);
        assertEquals(15, canvas.state);
        // Mode 1 skips the welcome too; mode 0 shows it in state 13.
        GameUtil.modeIndex = 1;
        canvas.setState(13, 0);
        assertEquals(15, canvas.state);
        GameUtil.modeIndex = 0;
        canvas.setState(13, 0);
        assertEquals(13, canvas.state);
        Phone.play();
        leaveGame();
    }

    @Test
    public void job12HelpPagesThroughTheInstructions() {
        Phone.mainMenu();
        Phone.choose(GameUtil.text(5));
        Phone.waitState(9);
        // Help opens on the start of text 16.
        assertTrue(GameUtil.text(16).startsWith((String) canvas.menu.items.elementAt(0)));
        // DOWN jumps a page of rows; a second DOWN lands on twice that, and two UP presses return
        // to row 0.
        Phone.action(Canvas.DOWN);
        int page = canvas.menu.selected;
        assertTrue(page > 1);
        Phone.action(Canvas.DOWN);
        assertEquals(2 * page, canvas.menu.selected);
        Phone.action(Canvas.UP);
        Phone.action(Canvas.UP);
        assertEquals(0, canvas.menu.selected);
        Phone.key(-7);
        Phone.waitState(2);
    }

    @Test
    public void job13AboutScrollsTheCreditsToTheMainMenu() {
        Phone.mainMenu();
        Phone.choose(GameUtil.text(4));
        Phone.waitState(8);
        Phone.key(-7);
        Phone.waitState(2);
        Phone.choose(GameUtil.text(4));
        Phone.waitState(8);
        // The credits scroll: elapsedMs grows within 300 ms.
        int scrolled = canvas.sceneView.elapsedMs;
        Phone.sleep(300);
        assertTrue(canvas.sceneView.elapsedMs > scrolled);
        // Jumping to 60000 ms ends the credits on the main menu.
        canvas.sceneView.elapsedMs = 60000;
        Phone.waitState(2);
    }

    @Test
    public void job14ContinueStartsTheWorldReachedAfterARestart() {
        // World 2 is saved, then cleared and reloaded as after a restart.
        GameUtil.world = 2;
        GameUtil.saveData();
        GameUtil.world = 0;
        GameUtil.init();
        Phone.mainMenu();
        // With a world reached, Continue, text 0, heads the main menu.
        assertSame(GameUtil.text(0), canvas.menu.items.elementAt(0));
        // 700 in the entry must not carry into the continued game, which starts at score 0 on
        // stage 1.
        canvas.currentEntry.score = 700;
        Phone.choose(GameUtil.text(0));
        Phone.waitState(13);
        Phone.play();
        canvas.gameState.spriteGroups[0].sprites[0].health = 50;
        assertEquals(2, GameUtil.world);
        assertEquals(1, canvas.gameState.stage);
        assertEquals(0, canvas.gameState.score);
        assertEquals(0x4DBDC6, canvas.sceneView.waterColor);
        leaveGame();
    }

    @Test
    public void job15QuitSavesTheSettingsAndEnds() {
        Phone.mainMenu();
        GameUtil.modeIndex = 1;
        // Quit, text 7, saves the settings; the loop waits up to 5 s for the MIDlet to stop being
        // current.
        Phone.choose(GameUtil.text(7));
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet() == Phone.midlet && System.currentTimeMillis() < end) {
            Phone.sleep(5);
        }
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        // Mode 1 comes back from the store, so Quit wrote it.
        GameUtil.modeIndex = 0;
        GameUtil.init();
        assertEquals(1, GameUtil.modeIndex);
    }

    @Test
    public void job16SettingsAndScoresAreKeptAcrossRestarts() {
        // All four settings are saved, and a score entry is inserted and saved under "ocean".
        GameUtil.language = 1;
        GameUtil.soundEnabled = false;
        GameUtil.modeIndex = 2;
        GameUtil.world = 3;
        GameUtil.saveData();
        ScoreEntry entry = new ScoreEntry();
        entry.name = "KEP";
        entry.score = 1234;
        entry.steps = 2;
        ScoreTable table = new ScoreTable(new ScoreEntry(), 5, "ocean");
        int rank = table.insert(entry);
        table.save("ocean");

        // Clearing the fields and reloading reads back every saved value, and a new table finds
        // the entry at its rank.
        GameUtil.language = -1;
        GameUtil.soundEnabled = true;
        GameUtil.modeIndex = 0;
        GameUtil.world = 0;
        GameUtil.init();
        assertEquals(1, GameUtil.language);
        assertFalse(GameUtil.soundEnabled);
        assertEquals(2, GameUtil.modeIndex);
        assertEquals(3, GameUtil.world);
        assertEquals("KEP", ((ScoreEntry) new ScoreTable(new ScoreEntry(), 5, "ocean").entries[rank]).name);
    }
}
