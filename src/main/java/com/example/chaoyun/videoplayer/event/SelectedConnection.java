package com.example.chaoyun.videoplayer.event;

/**
 * Posted on EventBus when a favorite link is picked as a promotion connection: its id, shown name
 * and address.
 */
public class SelectedConnection {

    public String fid;
    public String name;
    public String url;

    public SelectedConnection(String fid, String name, String url) {
        this.fid = fid;
        this.name = name;
        this.url = url;
    }
}
