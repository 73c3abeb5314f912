/*
 * Background thread that loads one ad's picture through Glide at 552 x 774 and blocks until the
 * drawable is ready. It then hands the drawable to the UI thread through the dialog's activity to
 * set it on the poster view. If the load fails or is interrupted, the stack trace is printed and
 * the view is left unchanged.
 */
package com.example.chaoyun.module.me.ui.wallet;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.chaoyun.module.me.vo.InviteAdListVo;

import java.util.concurrent.ExecutionException;

public class PosterImageLoadThread extends Thread {
    private final InvitationPosterDialog dialog;
    private final InviteAdListVo.AdlistBean adItem;
    private final ImageView posterView;

    public PosterImageLoadThread(
                InvitationPosterDialog dialog,
                InviteAdListVo.AdlistBean adItem,
                ImageView posterView
    )
    {
        this.dialog = dialog;
        this.adItem = adItem;
        this.posterView = posterView;
    }


    @Override
    public void run() {
        try {
            // get() blocks until Glide finishes, which is why this runs on its own thread and not
            // on the main thread.
            final Drawable loadedDrawable =    Glide.with(InvitationPosterDialog.
                                    getContext(dialog)).
                    load(adItem.
                            picture).
                    submit(552, 774).get();
            // Views may only be changed on the UI thread, so the drawable is posted through the
            // activity.
            dialog.activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            posterView.setImageDrawable(loadedDrawable);
                        }
                    }
            );
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
