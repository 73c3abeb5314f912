/*
 * Same editor under other MMKV keys: the parent reads and writes only through getChannelKey and
 * getModifiedKey, and newInstance is redeclared so that this subclass, not EditChannelDialog, gets
 * built.
 */
package com.example.chaoyun.module.home.ui;

/**
 * EditChannelDialog for the short video categories (SmallVideoFragment, SearchSmallVideoActivity):
 * the list saved under "small_video", marked as the user's order by
 * "modified_small_video_classification".
 */
public class EditVideoDialog extends EditChannelDialog {

    public static EditVideoDialog newInstance(OnResultListener listener) {
        EditVideoDialog dialog = new EditVideoDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public String getChannelKey() {
        return "small_video";
    }

    @Override
    public String getModifiedKey() {
        return "modified_small_video_classification";
    }
}
