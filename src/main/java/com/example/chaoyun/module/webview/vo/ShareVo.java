/*
 * Built only through the four-argument constructor; isCollection starts false, and
 * ShareAdapter.setFavorite sets it on the entries whose webId is "favorite".
 */
package com.example.chaoyun.module.webview.vo;

/**
 * A share target of the web page's share dialog: the id the page names it by, its position,
 * icon and name; isCollection marks the collect entry as collected.
 */
public class ShareVo {

    public String webId;
    public int id;
    public int img;
    public String name;
    public boolean isCollection;

    public ShareVo(String webId, int id, int img, String name) {
        this.webId = webId;
        this.id = id;
        this.img = img;
        this.name = name;
    }
}
