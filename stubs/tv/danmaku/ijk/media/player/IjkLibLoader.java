// Stand-in for ijkplayer's native-library loader hook (the app passes null: default loading).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
