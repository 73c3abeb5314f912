/*
 * Holds a cached video's path, with its getter.
 */
package com.example.chaoyun.videoplayer.bean;

public class VideoCacheBean {

    public String videoPath;

    public String getVideoPath() {
        return videoPath;
    }
}
