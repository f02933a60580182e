/*
 * Wraps one MIDP Player for a MIDI resource. load creates and prefetches it, play starts it from
 * the beginning once or looping, stop halts and rewinds it, and release closes it. Every method
 * copes with a null player, and play does nothing while GameUtil.soundEnabled is false.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {

    public Player player;

    public void load(String resourceName) {
        try {
            // Appends ".mid" to the name and resolves it with getResourceAsStream relative to this
            // class's package. Errors are swallowed; if createPlayer fails, the old player stays.
            this.player = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append(resourceName).append(".mid").toString()), "audio/midi");
            this.player.prefetch();
        } catch (Exception e) {
        }
    }

    /**
     * Always rewinds first. A loop count of -1 repeats without end; 1 plays once.
     */
    public void play(boolean loop) {
        stop();
        if (GameUtil.soundEnabled && this.player != null) {
            try {
                // setLoopCount is refused on a started Player, which the stop() above prevents.
                if (loop) {
                    this.player.setLoopCount(-1);
                } else {
                    this.player.setLoopCount(1);
                }
                this.player.start();
            } catch (Exception e) {
            }
        }
    }

    public void stop() {
        if (this.player != null) {
            try {
                this.player.stop();
                this.player.setMediaTime(0L);
            } catch (Exception e) {
            }
        }
    }

    public void release() {
        stop();
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }

}
