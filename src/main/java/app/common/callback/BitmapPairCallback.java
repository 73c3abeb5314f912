/*
 * Callback that receives two Bitmap frames together in one call.
 */
package app.common.callback;

import android.graphics.Bitmap;

public interface BitmapPairCallback {
    void onFrames(Bitmap second, Bitmap third);
}
