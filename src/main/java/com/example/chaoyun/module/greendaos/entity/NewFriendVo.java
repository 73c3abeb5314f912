/*
 * Stores one row per request or new friend, with its wording and flags; addTime is in seconds, so
 * it must be multiplied by 1000 before being compared with millisecond clocks.
 */
package com.example.chaoyun.module.greendaos.entity;

/**
 * A friend request or a new friend, shown on the new-friends screen.
 */
public class NewFriendVo implements EntityIml {

    public Long id;
    public String user_id;
    public String nickName;
    public String faceUrl;
    public String addWording;
    public int type;
    public int isAdd;
    public int isFriend;
    /**
     * In seconds since the epoch.
     */
    public long addTime;
    /**
     * Worked out on display (1 within the last three days, 0 older); not stored.
     */
    public transient int isWithinThreeDays;
}
