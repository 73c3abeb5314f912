// Stand-in for UCrop's UCropImageEngine (com.yalantis.ucrop): how the crop screen loads images. The stand-in crop has
// no screen, so it keeps the engine without calling it.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {

    /**
     * Receives a loaded result.
     */
    interface OnCallbackListener<T> {
        void onCall(T data);
    }

    /** Loads the image at url into the view. */
    void loadImage(Context context, String url, ImageView imageView);

    /** Loads the image at url as a bitmap of at most maxWidth x maxHeight and hands it to call. */
    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);
}
