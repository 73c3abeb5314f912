package com.example.chaoyun.util;

/**
 * The user ID of the signed-in member, "" when there is none. WrapperApplication sets it with
 * the member; chat holders compare message senders against it.
 */
public class CurrentUser {

    private static String userId = "";

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
