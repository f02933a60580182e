/*
 * Receives the menu title together with the chosen item or soft-key text.
 */
package unnamed;

public interface MenuListener {

    public void onAction(String title, String action);

}
