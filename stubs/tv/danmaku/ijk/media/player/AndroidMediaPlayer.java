// Stand-in for ijkplayer's AndroidMediaPlayer (the app's fallback player): the same simulated
// playback as the stand-in IjkMediaPlayer (see AbstractMediaPlayer).
package tv.danmaku.ijk.media.player;

public class AndroidMediaPlayer extends AbstractMediaPlayer {
}
