/*
 * Checks MenuScreen through a listener that the test itself provides: onAction stores the label in
 * action, so each assertion reads what the menu reported after handleKey. Every test builds a
 * fresh menu on Phone.canvas, which first starts the emulated game, and resets it with an empty
 * string before adding items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuScreenTest implements MenuListener {

    private MenuScreen menu;
    /**
     * JUnit makes a new instance for each test, so this starts null and stays null unless the menu
     * calls onAction.
     */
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
    public void theRightSoftKeyAnswersBackOnlyWhenShown() {
        menu.items.addElement("item");
        menu.handleKey(0, -7);
        assertNull(action);
        menu.setShowRightKey(true);
        menu.handleKey(0, -7);
        assertSame(GameUtil.text(11), action);
    }

    @Test
    public void wrappedTextMayStartWithANewlineAndCutsAWordWiderThanTheScreen() {
        StringBuffer word = new StringBuffer();
        // Growing the word to at least twice the screen width forces at least three cut lines,
        // since each line must stay narrower than the screen.
        while (MenuScreen.smallFont.stringWidth(word.toString()) < 2 * GameUtil.screenWidth) {
            word.append('w');
        }
        menu.addWrappedText("\n" + word, MenuScreen.smallFont);
        assertEquals("", menu.items.elementAt(0));
        assertTrue(menu.items.size() > 2);
        StringBuffer lines = new StringBuffer();
        for (int i = 1; i < menu.items.size(); i++) {
            String line = (String) menu.items.elementAt(i);
            assertTrue(MenuScreen.smallFont.stringWidth(line) < GameUtil.screenWidth);
            lines.append(line);
        }
        assertEquals(word.toString(), lines.toString());
    }
}
