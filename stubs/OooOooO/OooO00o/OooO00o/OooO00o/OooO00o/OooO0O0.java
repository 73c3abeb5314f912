// Stand-in for ijkplayer's AndroidMediaPlayer (the app's fallback player), under its obfuscated
// name: the same simulated playback as the stand-in IjkMediaPlayer (see AbstractMediaPlayer).
package OooOooO.OooO00o.OooO00o.OooO00o.OooO00o;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

public class OooO0O0 extends AbstractMediaPlayer {
}
