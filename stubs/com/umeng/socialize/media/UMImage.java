// Stand-in for the Umeng share SDK: a shared picture, from a URL or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /**
     * Both constructors keep nothing here, unlike Umeng's, which hold the image.
     */
    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, int drawableRes) {
    }
}
