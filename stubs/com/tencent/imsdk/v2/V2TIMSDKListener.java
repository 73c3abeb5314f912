/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): connection and login state.
 * The stand-in calls onConnecting/onConnectSuccess after initSDK, onConnectFailed when the server
 * cannot be reached, onKickedOffline when the same user logs in elsewhere, onUserSigExpired when
 * the server no longer knows the session (its store was reset) and onSelfInfoUpdated after
 * setSelfInfo.
 */
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
