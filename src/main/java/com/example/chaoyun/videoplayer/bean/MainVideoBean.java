package com.example.chaoyun.videoplayer.bean;

/**
 * A video of the sample list: author avatar, video URL, cover URL, text and author name.
 */
public class MainVideoBean {

    public int avatarRes;
    public String videoUrl;
    public String coverUrl;
    public String content;
    public String userName;

    public MainVideoBean(int avatarRes, String videoUrl, String coverUrl, String content, String userName) {
        this.avatarRes = avatarRes;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.content = content;
        this.userName = userName;
    }
}
