// Stand-in for ijkplayer's IjkMediaPlayer: no native library (loading "succeeds" as a no-op),
// options are kept, and playback is the simulation of AbstractMediaPlayer.
package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends AbstractMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;

    private final Map<String, Object> options = new HashMap<>();

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options are only stored here; ijkplayer passes them to its native player.
     */
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }
}
