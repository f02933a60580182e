package unnamed;

/**
 * What the game loop moves on once per tick, by the milliseconds since the last one.
 */
public interface Updatable {

    void updateFrame(int elapsed);

}
