package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
    public void theRightSoftKeyAnswersBackOnlyWhenShown() {
        menu.items.addElement("item");
        menu.handleKey(0, -7);
        assertNull(action);
        menu.setShowRightKey(true);
        menu.handleKey(0, -7);
        assertSame(GameUtil.text(11), action);
    }
}
