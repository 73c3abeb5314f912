/*
 * A plain holder: a data URL and path, a video type and an int duration.
 */
package com.example.chaoyun.module.im.vo;

public class MessageInfoV2 {

    public String dataurl;
    public String videoType;
    public int duration;
    public String datapath;
}
