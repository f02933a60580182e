package unnamed;

/**
 * One frame of a SpriteSheet: the source rectangle in the sheet's image, and the offset from the
 * frame's reference point to its top-left corner.
 */
public class SpriteFrame {

    public int sourceX;
    public int sourceY;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int index;

}
