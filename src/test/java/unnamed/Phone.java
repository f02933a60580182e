package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import main.MainMIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game started once per test run in MicroEmulator's headless phone, as a player starts it,
 * with its record stores in memory. Keys go in through GameCanvas.keyPressed.
 */
final class Phone {

    static final MainMIDlet midlet;
    static final GameCanvas canvas;
    /** The states the canvas went through from the start to the language menu. */
    static final Vector startStates = new Vector();
    /** The language when the language menu opened. */
    static final int startLanguage;

    static {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "main.MainMIDlet"});
        midlet = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
        try {
            Field field = MainMIDlet.class.getDeclaredField("gameCanvas");
            field.setAccessible(true);
            canvas = (GameCanvas) field.get(midlet);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        long end = System.currentTimeMillis() + 20000;
        int last = -100;
        while (last != 4 && System.currentTimeMillis() < end) {
            if (canvas.state != last) {
                last = canvas.state;
                startStates.addElement(new Integer(last));
            }
            sleep(2);
        }
        startLanguage = GameUtil.language;
    }

    private Phone() {
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** Presses and releases a key given by its code. */
    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** Presses and releases the key of a game action, such as Canvas.UP or Canvas.FIRE. */
    static void action(int gameAction) {
        key(canvas.getKeyCode(gameAction));
    }

    static void waitState(int state) {
        long end = System.currentTimeMillis() + 10000;
        while (canvas.state != state) {
            if (System.currentTimeMillis() > end) {
                fail("state " + canvas.state + " instead of " + state);
            }
            sleep(5);
        }
        // lets the step that entered the state finish building its screen
        sleep(50);
    }

    /** Moves down the menu to the item with that text and selects it with fire. */
    static void choose(String label) {
        int index = canvas.menu.items.indexOf(label);
        if (index < 0) {
            fail(label + " is not in " + canvas.menu.items);
        }
        while (canvas.menu.selected != index) {
            action(Canvas.DOWN);
        }
        action(Canvas.FIRE);
    }

    /** The main menu, reached through the menus from wherever the canvas stands in them. */
    static void mainMenu() {
        if (canvas.state != 2) {
            canvas.setState(2, 0);
        }
        waitState(2);
    }

    /** From the main menu through New Game to play. */
    static GameScreen newGame() {
        mainMenu();
        choose(GameUtil.text(1));
        return play();
    }

    /** Presses Ok past the messages until the stage has started and its clock runs. */
    static GameScreen play() {
        long end = System.currentTimeMillis() + 10000;
        while (canvas.state != 15 || canvas.gameState.state != 0 || canvas.gameState.advancing
                || canvas.gameState.remainingSeconds == -1) {
            if (System.currentTimeMillis() > end) {
                fail("no play but state " + canvas.state);
            }
            if (canvas.state == 13) {
                key(-6);
            }
            sleep(20);
        }
        return canvas.gameState;
    }
}
