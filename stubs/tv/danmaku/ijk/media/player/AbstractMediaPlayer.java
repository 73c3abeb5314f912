// Stand-in for ijkplayer's player base: simulated playback with no decoding. A source is taken
// as a clip of NOMINAL_DURATION_MS at 720x1280; prepareAsync reports prepared, start/pause/stop
// keep the position on the uptime clock, and the end is reported as completion by a main-looper
// timer (or loops back to 0 when looping is set). Callbacks arrive on the main looper.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;

public abstract class AbstractMediaPlayer implements IMediaPlayer {

    /** Length every stand-in source plays for. */
    static final long NOMINAL_DURATION_MS = 15000L;
    static final int NOMINAL_WIDTH = 720;
    static final int NOMINAL_HEIGHT = 1280;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable endOfPlayback = new Runnable() {
        @Override
        public void run() {
            onPlaybackEnd();
        }
    };

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;

    private String dataSource;
    private Surface surface;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean released;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /** Position when playback last started or paused. */
    private long basePositionMs;
    /** Uptime when playback last started. */
    private long startedAtUptimeMs;

    @Override
    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        cancelTimer();
        dataSource = path;
        preparing = false;
        prepared = false;
        playing = false;
        basePositionMs = 0;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (dataSource == null || released) {
            throw new IllegalStateException("prepareAsync called without a data source");
        }
        preparing = true;
        final String source = dataSource;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!preparing || released || !source.equals(dataSource)) {
                    return;
                }
                preparing = false;
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(AbstractMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() throws IllegalStateException {
        if (!prepared || playing) {
            return;
        }
        if (basePositionMs >= NOMINAL_DURATION_MS) {
            basePositionMs = 0;
        }
        playing = true;
        startedAtUptimeMs = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Override
    public void pause() throws IllegalStateException {
        if (!playing) {
            return;
        }
        basePositionMs = getCurrentPosition();
        playing = false;
        cancelTimer();
    }

    @Override
    public void stop() throws IllegalStateException {
        cancelTimer();
        playing = false;
        preparing = false;
        prepared = false;
        basePositionMs = 0;
    }

    @Override
    public void release() {
        stop();
        released = true;
        dataSource = null;
        surface = null;
        preparedListener = null;
        completionListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return basePositionMs;
        }
        long position = basePositionMs + (SystemClock.uptimeMillis() - startedAtUptimeMs);
        return Math.min(position, NOMINAL_DURATION_MS);
    }

    @Override
    public long getDuration() {
        return prepared ? NOMINAL_DURATION_MS : 0L;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? NOMINAL_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? NOMINAL_HEIGHT : 0;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Ignored in this stub, unlike ijkplayer's AbstractMediaPlayer, which stores this listener and
     * reports buffering progress to it.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    /**
     * Ignored here, so no info events ever arrive; ijkplayer stores this listener and notifies it.
     */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    /**
     * Ignored here; ijkplayer stores this listener and calls it on playback errors, which this
     * simulation never raises.
     */
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    private void scheduleEnd() {
        cancelTimer();
        mainHandler.postDelayed(endOfPlayback, Math.max(0L, NOMINAL_DURATION_MS - getCurrentPosition()));
    }

    private void cancelTimer() {
        mainHandler.removeCallbacks(endOfPlayback);
    }

    private void onPlaybackEnd() {
        if (!playing) {
            return;
        }
        if (looping) {
            basePositionMs = 0;
            startedAtUptimeMs = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        playing = false;
        basePositionMs = NOMINAL_DURATION_MS;
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }
}
