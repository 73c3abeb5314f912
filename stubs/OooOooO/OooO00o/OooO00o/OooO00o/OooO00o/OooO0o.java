// Stand-in for ijkplayer's IMediaPlayer interface, under the obfuscated names the app imports
// (OooO0o = IMediaPlayer, nested listeners and setters keep their obfuscated names). Implemented
// by the stand-in players tv.danmaku.ijk.media.player.IjkMediaPlayer and OooO0O0.
package OooOooO.OooO00o.OooO00o.OooO00o.OooO00o;

import android.view.Surface;

import java.io.IOException;

public interface OooO0o {

    void setDataSource(String path) throws IOException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setLooping(boolean looping);

    boolean isLooping();

    void setVolume(float leftVolume, float rightVolume);

    void setSurface(Surface surface);

    /** setOnPreparedListener. */
    void OooO(OooO listener);

    /** setOnCompletionListener. */
    void OooOOoo(OooO0O0 listener);

    /** setOnBufferingUpdateListener. */
    void OooOO0O(OooO00o listener);

    /** setOnInfoListener. */
    void OooOOOO(OooO0OO listener);

    /** setOnErrorListener. */
    void OooO0oo(OooO0o_2 listener);

    /** OnBufferingUpdateListener. */
    interface OooO00o {
        void OooO00o(OooO0o mp, int percent);
    }

    /** OnCompletionListener. */
    interface OooO0O0 {
        void OooO0O0(OooO0o mp);
    }

    /** OnInfoListener. */
    interface OooO0OO {
        boolean OooO0OO(OooO0o mp, int what, int extra);
    }

    /** OnPreparedListener. */
    interface OooO {
        void OooO0Oo(OooO0o mp);
    }

    /** OnErrorListener. */
    interface OooO0o_2 {
        boolean OooO0o0(OooO0o mp, int what, int extra);
    }
}
