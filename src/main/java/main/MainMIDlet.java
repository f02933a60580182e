/*
 * MIDlet entry point that owns one GameCanvas. startApp shows the canvas, initialises GameUtil,
 * hands it the canvas and then starts the game; pauseApp and destroyApp stop the canvas. Each
 * resume runs startApp in full again.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.GameUtil;

public class MainMIDlet extends MIDlet {

    private final GameCanvas gameCanvas;

    public MainMIDlet() {
        gameCanvas = new GameCanvas(this);
    }

    public void startApp() throws MIDletStateChangeException {
        showCanvas();
        GameUtil.init();
        GameUtil.setCanvas(this.gameCanvas);
        
        this.gameCanvas.startGame();
    }

    public void showCanvas() {
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }

    public void pauseApp() {
        notifyPaused();
        this.gameCanvas.stop();
    }

    public void destroyApp(boolean unconditional) {
        this.gameCanvas.stop();
    }

    /**
     * The platform does not call destroyApp after notifyDestroyed, so exit calls it itself to stop
     * the canvas.
     */
    public void exit() {
        destroyApp(false);
        notifyDestroyed();
    }
}
