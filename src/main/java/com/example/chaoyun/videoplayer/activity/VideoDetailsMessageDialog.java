package com.example.chaoyun.videoplayer.activity;

import android.content.Context;

/**
 * The message dialog with one confirm button (MessageDialog), shown over VideoDetailsActivityV2.
 */
public class VideoDetailsMessageDialog extends MessageDialog {

    /**
     * The showing screen is passed first, as to an inner class of it; the dialog needs only the context.
     */
    public VideoDetailsMessageDialog(VideoDetailsActivityV2 activity, Context context, String des) {
        super(context, des);
    }
}
