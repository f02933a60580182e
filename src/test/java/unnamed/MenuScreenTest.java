package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuScreenTest implements MenuListener {

    private MenuScreen menu;
    private String action;

    public void onAction(String title, String label) {
        this.action = label;
    }

    @Before
    public void newMenu() {
        menu = new MenuScreen(this, Phone.canvas);
        menu.reset("");
    }

    @Test
    public void pagedTextStopsAtItsEndsAndOkAnswers() {
        menu.wrapAround = false;
        menu.setShowLeftKey(true);
        menu.addWrappedText(GameUtil.text(16), MenuScreen.smallFont);
        for (int i = 0; i < menu.items.size(); i++) {
            assertTrue(MenuScreen.smallFont.stringWidth((String) menu.items.elementAt(i)) < GameUtil.screenWidth);
        }
        for (int i = 0; i < menu.items.size(); i++) {
            menu.handleKey(6, 0);
        }
        assertEquals(menu.items.size() - 1, menu.selected);
        for (int i = 0; i < menu.items.size(); i++) {
            menu.handleKey(1, 0);
        }
        assertEquals(0, menu.selected);
        menu.handleKey(8, 0);
        assertSame(GameUtil.text(10), action);
    }

    @Test
    public void theRightSoftKeyAnswersBackOnlyWhenShownOrTheGameAllowsIt() {
        menu.items.addElement("item");
        menu.handleKey(0, -7);
        assertNull(action);
        menu.setShowRightKey(true);
        menu.handleKey(0, -7);
        assertSame(GameUtil.text(11), action);
        menu.setAllowAction(true);
        menu.handleKey(0, -11);
        assertSame(GameUtil.text(21), action);
    }

    @Test
    public void nameLettersRunThroughTheAlphabetAndASpace() {
        menu.editMode = true;
        menu.handleKey(1, 0);
        assertEquals(' ', menu.letters[0]);
        menu.handleKey(1, 0);
        assertEquals('Z', menu.letters[0]);
        menu.handleKey(6, 0);
        assertEquals(' ', menu.letters[0]);
        menu.handleKey(6, 0);
        assertEquals('A', menu.letters[0]);
        menu.handleKey(5, 0);
        menu.handleKey(5, 0);
        menu.handleKey(5, 0);
        assertEquals(0, menu.letterIndex);
        menu.handleKey(0, -6);
        assertEquals("AAA", action);
    }
}
