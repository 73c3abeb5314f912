/*
 * Keeps one friend's IM profile fields as a local table row, keyed by the Long id.
 */
package com.example.chaoyun.module.greendaos.entity;

/**
 * A friend from the IM friend list, kept locally for the contacts screens. identifier is the
 * friend's IM user id.
 */
public class FriendBean implements EntityIml {

    /**
     * Boxed, so it can hold null, unlike the primitive int columns below.
     */
    public Long id;
    public String identifier;
    public String nickName;
    public String noteName;
    public String faceUrl;
    public int gender;
    public String selfSignature;
    public String appNo;
    public String Location;
    public int isYinsi;
    public String headLetter;
    public String headLetterStr;
}
