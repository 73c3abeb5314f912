// Stand-in for the LiteAV beauty-filter manager: keeps the settings the app makes (no video is
// processed).
package com.tencent.liteav.beauty;

import android.graphics.Bitmap;

public class TXBeautyManager {

    private Bitmap filter;

    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(int level) {
    }

    public void setWhitenessLevel(int level) {
    }

    public void setRuddyLevel(int level) {
    }

    public void setFilter(Bitmap image) {
        this.filter = image;
    }

    public void setFilterStrength(float strength) {
    }
}
