// Stand-in for the Baidu mobads SDK: playback callbacks of FeedPortraitVideoView (never called:
// no ad plays). The app implements it under two naming schemes (play* and onPlay*), so every
// callback has an empty default.
package com.baidu.mobads.sdk.api;

public interface IFeedPortraitListener {

    default void playRenderingStart() {
    }

    default void playPause() {
    }

    default void playResume() {
    }

    default void playCompletion() {
    }

    default void playError() {
    }

    default void pauseBtnClick() {
    }

    default void onPlayRenderingStart() {
    }

    default void onRenderingStart() {
    }

    default void onPlayPause() {
    }

    default void onPlayResume() {
    }

    default void onPlayCompletion() {
    }

    default void onPlayError() {
    }

    default void onPauseBtnClick() {
    }
}
