package com.example.chaoyun.videoplayer.event;

import com.example.chaoyun.videoplayer.vo.ShareVideoVo;

/**
 * Posted on EventBus after a video was shared (type 1), with the server's answer: the new share
 * count and the reward tip to show.
 */
public class VideoEvent {

    public int type;
    public ShareVideoVo shareVideoVo;

    public VideoEvent(int type, ShareVideoVo shareVideoVo) {
        this.type = type;
        this.shareVideoVo = shareVideoVo;
    }
}
