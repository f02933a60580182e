/*
 * Contract ScoreTable relies on to make blank copies, compare them and serialise them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Storable {

    Storable newInstance();

    boolean isBetterThan(Storable storable);

    void write(DataOutputStream dataOut);

    void read(DataInputStream dataIn) throws IOException;

}
