/*
 * A stored news card with its own key and a parent key into MsgListBean; setId assigns the key.
 */
package com.example.chaoyun.module.greendaos.entity;

/**
 * A news card of a platform message; NewsPushBodyID is the id of its MsgListBean row.
 */
public class NewsPushBodyBean implements EntityIml {

    public Long id;
    public Long NewsPushBodyID;
    public String news_id;
    public String title;
    public String cover_image;
    public String detail_url;

    public void setId(Long id) {
        this.id = id;
    }
}
