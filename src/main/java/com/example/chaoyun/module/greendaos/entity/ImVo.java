/*
 * Stores one row per conversation, holding its pin, mute, address-book and blacklist flags; which
 * id field is filled depends on type.
 */
package com.example.chaoyun.module.greendaos.entity;

/**
 * Local settings of one conversation: a single chat (userId, type 1), a group (groupId, type 2)
 * or a platform (platform_num, type 1000).
 */
public class ImVo implements EntityIml {

    public Long id;
    public String userId;
    public String groupId;
    public String platform_num;
    public int type;
    /**
     * Goes with placedTopTime: when this is true, placedTopTime carries the pin time.
     */
    public boolean placedTop;
    /**
     * When the conversation was pinned, in milliseconds; 0 when not pinned.
     */
    public long placedTopTime;
    /**
     * 1 muted, 0 not muted, -1 not set yet.
     */
    public int messageNoDisturb;
    public boolean saveBook;
    public boolean blackList;
}
