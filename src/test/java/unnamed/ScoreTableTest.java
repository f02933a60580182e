/*
 * Checks ScoreTable's ordering and its save and load round trip. The helpers build a ScoreEntry
 * from a name, score and steps, and read the score held at an index of the table's entries array.
 * insert returns the index where the entry landed, or -1 when it did not fit, and the second
 * constructor argument caps how many entries stay.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTableTest {

    /** The record stores are the phone's. */
    @BeforeClass
    public static void startThePhone() {
        // Touching Phone.midlet runs Phone's static start, so save and load below work on the
        // emulated phone's in-memory record stores.
        assertNotNull(Phone.midlet);
    }

    private static ScoreEntry entry(String name, int score, int steps) {
        ScoreEntry entry = new ScoreEntry();
        entry.name = name;
        entry.score = score;
        entry.steps = steps;
        return entry;
    }

    private static int score(ScoreTable table, int index) {
        return ((ScoreEntry) table.entries[index]).score;
    }

    @Test
    public void insertKeepsTheBestFirstAndDropsTheWorstWhenFull() {
        ScoreTable table = new ScoreTable(new ScoreEntry(), 3);
        table.insert(entry("A", 9, 1));
        table.insert(entry("B", 5, 1));
        table.insert(entry("C", 7, 1));
        // After 9, 5 and 7 the order is 9, 7, 5; 8 goes in at index 1 and pushes 5 out of the full
        // table.
        assertEquals(1, table.insert(entry("D", 8, 1)));
        assertEquals(3, table.getCount());
        assertEquals(9, score(table, 0));
        assertEquals(8, score(table, 1));
        assertEquals(7, score(table, 2));
        // A second 7 ranks after the stored 7, at index 3, which lies past the cap.
        assertEquals(-1, table.insert(entry("E", 7, 1)));

        // on equal score more steps rank first, and a full tie goes after the earlier one
        ScoreEntry further = entry("F", 8, 2);
        assertEquals(1, table.insert(further));
        ScoreEntry tie = entry("G", 8, 2);
        assertEquals(2, table.insert(tie));
        assertSame(further, table.entries[1]);
        assertSame(tie, table.entries[2]);
    }

    @Test
    public void saveReplacesTheStoredTableAndLoadRebuildsItsOrder() {
        ScoreTable table = new ScoreTable(new ScoreEntry(), 5);
        table.insert(entry("LOW", 10, 1));
        table.insert(entry("TOP", 30, 9));
        table.insert(entry("MID", 20, 5));
        table.save("test");
        ScoreTable loaded = new ScoreTable(new ScoreEntry(), 5, "test");
        assertEquals(3, loaded.getCount());
        assertEquals("TOP", ((ScoreEntry) loaded.entries[0]).name);
        assertEquals(9, ((ScoreEntry) loaded.entries[0]).steps);
        assertEquals("LOW", ((ScoreEntry) loaded.entries[2]).name);

        // Saving again after clear must replace the three stored entries, and load must drop what
        // loaded already held, or the count would not be 1.
        table.clear();
        table.insert(entry("ONE", 1, 1));
        table.save("test");
        loaded.load("test");
        assertEquals(1, loaded.getCount());
        assertEquals("ONE", ((ScoreEntry) loaded.entries[0]).name);
    }
}
