package unnamed;

/**
 * A timed cycle of frame numbers 0 to frames - 1, moved on by advance every ms milliseconds
 * while active. An immortal animation keeps cycling. Any other runs once to its far end and
 * stops there, so the next run goes back the other way: reversed tells which way it runs.
 */
public class Animation {

    public int frame;
    public boolean active;
    public boolean reversed;
    public int loopFrame;
    public boolean immortal;
    /**
     * A stuck animation goes back to loopFrame when a run ends, so each run starts from there.
     */
    public boolean stuck;
    public int frames;
    private int ms;
    private long lastStepMs;

    public Animation(int frames, int ms) {
        this.frames = frames;
        this.ms = ms;
    }

    /**
     * Steps one frame once ms have passed since the last step. Does nothing while inactive.
     */
    public void advance() {
        if (!this.active) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - this.lastStepMs < this.ms) {
            return;
        }
        this.lastStepMs = now;
        if (this.immortal) {
            this.frame = (this.frame + 1) % this.frames;
            return;
        }
        if (this.reversed) {
            this.frame--;
        } else {
            this.frame++;
        }
        if (this.frame <= 0 || this.frame >= this.frames - 1) {
            // A run ends at either end: the next one goes back the other way.
            if (this.frame <= 0) {
                this.frame = 0;
            } else {
                this.frame = this.frames - 1;
            }
            this.reversed = this.frame > 0;
            this.active = false;
            if (this.stuck) {
                this.frame = this.loopFrame;
                this.reversed = false;
            }
        }
    }

    /**
     * Puts the animation on frame and restarts its clock. The caller sets active.
     */
    public void start(int frame) {
        this.frame = frame;
        this.reversed = frame > 0 && frame >= this.frames - 1;
        this.lastStepMs = System.currentTimeMillis();
    }

}
