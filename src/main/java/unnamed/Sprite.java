package unnamed;

/**
 * One element of an Actor group. worldX and worldY are its position in the world, in pixels;
 * fixedX and fixedY the same position in tenths of a pixel, which is what moves. screenX,
 * screenY, width and height are the box GameView last drew it in, kept for erasing.
 */
public class Sprite {

    public int kind;
    public boolean alive;
    public boolean visible;
    public boolean removed;
    public boolean dirty;
    public int age;
    public int health;
    public int speed;
    public int baseSpeed;
    /**
     * Degrees: 0 right, 90 down, 180 left, 270 up.
     */
    public int heading;
    /**
     * The last direction code given to setDirection.
     */
    public int facing;
    /**
     * Which way the sprite last finished facing, as parity: 1 faces left, 0 right.
     */
    public int phase;
    public boolean turned;
    public boolean turning;
    public boolean hitting;
    public long lastHitMs;
    public int lane;
    /**
     * Rows of a bubble column.
     */
    public int count;
    public String text;
    public SpriteFrame frame;
    public int worldX;
    public int worldY;
    public int fixedX;
    public int fixedY;
    public int screenX;
    public int screenY;
    public int width;
    public int height;
    public int top;
    public int bottom;
    /**
     * The turn of kinds 3 and 20 (5 frames) or the swim of kinds 19 and 21 (2 frames).
     */
    public Animation body;
    /**
     * The bite: 3 frames, frame 1 bites.
     */
    public Animation headAnim;

    public Sprite(int kind) {
        this.kind = kind;
        this.body = new Animation(1, 0);
        this.headAnim = new Animation(3, 300);
    }

    /**
     * 1 up, 2 left, 5 right, 6 down; any other code keeps the heading.
     */
    public void setDirection(int code) {
        switch (code) {
            case 1:
                this.heading = 270;
                break;
            case 2:
                this.heading = 180;
                break;
            case 5:
                this.heading = 0;
                break;
            case 6:
                this.heading = 90;
                break;
            default:
                return;
        }
        this.facing = code;
    }

    public void setLabel(String label) {
        this.text = label;
    }

    public void setTimed(int frames, int ms) {
        this.body = new Animation(frames, ms);
    }

    public void setTimer(int frames, int ms) {
        this.headAnim = new Animation(frames, ms);
    }

    /**
     * Puts the body on the frame that matches the heading (the last one facing left) and the
     * head on its loop frame, and restarts their clocks. Those set active run from here.
     */
    public void launch() {
        if (this.heading == 180) {
            this.body.start(this.body.frames - 1);
        } else {
            this.body.start(0);
        }
        this.headAnim.start(this.headAnim.loopFrame);
    }

}
