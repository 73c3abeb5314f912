/*
 * A stored text body holding only its own key and its parent MsgListBean key.
 */
package com.example.chaoyun.module.greendaos.entity;

/**
 * A text body of a platform message; TextPushBodyID is the id of its MsgListBean row.
 */
public class TextPushBodyBean implements EntityIml {

    public Long id;
    public Long TextPushBodyID;

    public void setId(Long id) {
        this.id = id;
    }
}
