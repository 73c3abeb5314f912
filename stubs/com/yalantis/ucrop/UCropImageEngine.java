// Stand-in for UCrop's UCropImageEngine (com.yalantis.ucrop): how the crop screen loads images (obfuscated names
// kept as the app calls them). The stand-in crop has no screen, so it keeps the engine without calling it.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {

    /**
     * Receives a loaded result (OnCallbackListener).
     */
    interface OooO00o<T> {
        void OooO00o(T data);
    }

    /** Loads the image at url into the view. */
    void OooO00o(Context context, String url, ImageView imageView);

    /** Loads the image at url as a bitmap of at most maxWidth x maxHeight and hands it to call. */
    void OooO0O0(Context context, Uri url, int maxWidth, int maxHeight, OooO00o<Bitmap> call);
}
