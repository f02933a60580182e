/*
 * A high-score record of score, step count and name, ranked for ScoreTable and stored as two ints
 * followed by a string written by GameUtil.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreEntry implements Storable, GameTexts {

    public int score;
    public int steps;
    public String name;

    public Storable newInstance() {
        return new ScoreEntry();
    }

    /**
     * A higher score wins; equal scores go to more steps, so 500 with 40 steps beats 500 with 35.
     * A full tie is not better.
     */
    public boolean isBetterThan(Storable other) {
        ScoreEntry otherEntry = (ScoreEntry) other;
        if (this.score > otherEntry.score) {
            return true;
        }
        if (this.score == otherEntry.score && this.steps > otherEntry.steps) {
            return true;
        }
        return false;
    }

    public void write(DataOutputStream dataOut) {
        try {
            // read must take the fields back in this same order: steps, score, name.
            dataOut.writeInt(this.steps);
            dataOut.writeInt(this.score);
            GameUtil.writeString(dataOut, this.name);
        } catch (Exception e) {
        }
    }

    public void read(DataInputStream dataIn) throws IOException {
        this.steps = dataIn.readInt();
        this.score = dataIn.readInt();
        this.name = GameUtil.readString(dataIn);
    }

}
