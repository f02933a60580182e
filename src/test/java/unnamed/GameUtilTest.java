package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameUtilTest {

    @Test
    public void textIsTheTableStringOfTheLanguageAndEnglishBeforeAChoice() {
        int language = GameUtil.language;
        GameUtil.language = -1;
        assertSame(GameTexts.translations[0][7], GameUtil.text(7));
        GameUtil.language = 1;
        assertSame(GameTexts.translations[1][7], GameUtil.text(7));
        GameUtil.language = language;
    }

    @Test
    public void wrapTurnsMinusOneIntoTheLastIndex() {
        assertEquals(2, GameUtil.wrap(-1, 3));
        assertEquals(0, GameUtil.wrap(3, 3));
        assertEquals(1, GameUtil.wrap(1, 3));
    }

    @Test
    public void theTransitionRunsOnlyInState255ForAFixedNumberOfFrames() {
        SpriteSheet[] sheets = {Phone.canvas.sceneView.tileSprites[1], Phone.canvas.sceneView.titleSprite};
        GameCanvas canvas = new GameCanvas(null);
        Graphics g = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight).getGraphics();
        canvas.state = 2;
        assertTrue(GameUtil.runEffects(g, canvas, null, 0));
        canvas.state = 255;
        GameUtil.resetSession();
        int frames = 0;
        while (GameUtil.runEffects(g, canvas, null, 0)) {
            frames++;
        }
        assertEquals(20, frames);
        GameUtil.resetSession();
        for (int i = 0; i < frames; i++) {
            assertTrue(GameUtil.runEffects(g, canvas, sheets, 2));
        }
        assertFalse(GameUtil.runEffects(g, canvas, sheets, 2));
    }
}
