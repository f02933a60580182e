package unnamed;

/**
 * A group of sprites of one kind, moved together by update. In the player's group (kind 0, or
 * kind 20 in the bonus stage) slot 0 is the player and slots 1 to 4 the shoal members beside it.
 */
public class Actor {

    /**
     * The view's world position, as GameScreen last centred it.
     */
    public static int[] viewOffset = new int[2];
    /**
     * The cruising speed every sprite spawns with. A speed moves a sprite speed / 3 pixels a
     * frame of 33 ms.
     */
    public static int baseSpeed = 10;

    public int kind;
    public Sprite[] sprites;
    public int size;
    public int liveCount;
    /**
     * The group's frame cycle, shared by all its sprites.
     */
    public Animation animation;
    /**
     * Kind 0's turn between facing right and left, 4 frames, run backwards to turn right.
     */
    public Animation trail;

    public Actor(int kind) {
        this.kind = kind;
        int frames = 1;
        switch (kind) {
            case 0:
                // the player and up to four shoal members
                this.size = 5;
                frames = 2;
                this.trail = new Animation(4, 100);
                break;
            case 1:
            case 11:
                // GameScreen spawns food while six or fewer are alive
                this.size = 8;
                if (kind == 1) {
                    frames = 3;
                }
                break;
            case 2:
            case 3:
            case 12:
            case 22:
                this.size = 4;
                if (kind == 2) {
                    frames = 3;
                }
                break;
            case 8:
            case 9:
            case 16:
                this.size = 3;
                if (kind == 16) {
                    frames = 2;
                }
                break;
            case 17:
                this.size = 1;
                frames = 2;
                break;
            default:
                this.size = 1;
                break;
        }
        this.animation = new Animation(frames, 250);
        this.animation.immortal = true;
        this.animation.active = true;
        this.sprites = new Sprite[this.size];
        for (int i = 0; i < this.size; i++) {
            this.sprites[i] = new Sprite(kind);
        }
    }

    /**
     * Takes the lowest free slot at world position (x, y), alive and visible at cruising speed.
     * Returns the slot, or -1 when the group is full.
     */
    public int spawnAt(int x, int y) {
        for (int i = 0; i < this.size; i++) {
            Sprite sprite = this.sprites[i];
            if (!sprite.alive && !sprite.visible) {
                sprite.alive = true;
                sprite.visible = true;
                sprite.removed = false;
                sprite.hitting = false;
                sprite.turned = false;
                sprite.turning = false;
                sprite.age = 0;
                sprite.lastHitMs = 0;
                sprite.speed = baseSpeed;
                sprite.baseSpeed = baseSpeed;
                sprite.headAnim.active = false;
                sprite.worldX = x;
                sprite.worldY = y;
                sprite.fixedX = x * 10;
                sprite.fixedY = y * 10;
                this.liveCount++;
                return i;
            }
        }
        return -1;
    }

    /**
     * Frees a dead slot. Its last box is marked dirty, so GameView erases it once.
     */
    public void removeSlot(int index) {
        this.sprites[index].alive = false;
        this.sprites[index].visible = false;
        this.sprites[index].dirty = true;
        this.liveCount--;
    }

    /**
     * Moves every live sprite along its heading at its speed, in tenths of a pixel, and frees
     * the slots of those eaten or used up. The player's group also brings a boost back down to
     * cruising speed, keeps its shoal swimming beside the player and stays between rows 43 and
     * 366.
     */
    public void update(int elapsed) {
        boolean player = this.kind == 0 || this.kind == 20;
        Sprite leader = this.sprites[0];
        if (player && leader.alive) {
            // A boost falls one step a frame; once it is over the next one may start.
            if (leader.speed > baseSpeed) {
                leader.speed--;
            } else {
                GameScreen.bombUsed = false;
            }
        }
        for (int i = 0; i < this.size; i++) {
            Sprite sprite = this.sprites[i];
            if (!sprite.alive) {
                if (sprite.removed && sprite.visible) {
                    removeSlot(i);
                }
                continue;
            }
            if (player && i > 0) {
                sprite.heading = leader.heading;
                sprite.speed = leader.speed;
            }
            int dx = sprite.speed * GameUtil.cos(sprite.heading) * elapsed / 9900;
            int dy = sprite.speed * GameUtil.sin(sprite.heading) * elapsed / 9900;
            if (player) {
                // The shoal stops together when one of its members reaches the top or bottom.
                if ((dy < 0 && GameScreen.topLimitHit) || (dy > 0 && GameScreen.bottomLimitHit)) {
                    dy = 0;
                }
                sprite.fixedY += dy;
                if (sprite.fixedY < 430) {
                    sprite.fixedY = 430;
                } else if (sprite.fixedY > 3660) {
                    sprite.fixedY = 3660;
                }
            } else {
                sprite.fixedY += dy;
            }
            sprite.fixedX += dx;
            sprite.worldX = sprite.fixedX / 10;
            sprite.worldY = sprite.fixedY / 10;
        }
    }

    /**
     * True when both sprites are alive and the boxes of the frames they were last drawn with
     * meet at their current positions.
     */
    public boolean overlaps(int index, Actor other, int otherIndex) {
        Sprite a = this.sprites[index];
        Sprite b = other.sprites[otherIndex];
        if (!a.alive || !b.alive || a.frame == null || b.frame == null) {
            return false;
        }
        int ax = a.worldX - a.frame.offsetX;
        int ay = a.worldY - a.frame.offsetY;
        int bx = b.worldX - b.frame.offsetX;
        int by = b.worldY - b.frame.offsetY;
        return ax < bx + b.frame.width && bx < ax + a.frame.width && ay < by + b.frame.height && by < ay + a.frame.height;
    }

    /**
     * Turns the player to the direction of a key: 1 up, 2 left, 5 right, 6 down, or the digits
     * 2, 4, 6 and 8. 0, a released key, keeps the heading.
     */
    public void press(int key) {
        switch (key) {
            case 50:
                key = 1;
                break;
            case 52:
                key = 2;
                break;
            case 54:
                key = 5;
                break;
            case 56:
                key = 6;
                break;
        }
        this.sprites[0].setDirection(key);
    }

    public void setPosition(int x, int y) {
        this.sprites[0].worldX = x;
        this.sprites[0].worldY = y;
        this.sprites[0].fixedX = x * 10;
        this.sprites[0].fixedY = y * 10;
    }

    /**
     * Puts a bubble column that rose above the view back below it, somewhere across it.
     */
    public void respawn(int index) {
        Sprite sprite = this.sprites[index];
        sprite.worldX = viewOffset[0] + GameUtil.nextInt(GameUtil.screenWidth);
        sprite.worldY = viewOffset[1] + GameUtil.screenHeight + 48;
        sprite.fixedX = sprite.worldX * 10;
        sprite.fixedY = sprite.worldY * 10;
    }

}
