// Stand-in for the LiteAV beauty-filter manager: keeps the settings the app makes (no video is
// processed).
package com.tencent.liteav.beauty;

import android.graphics.Bitmap;

public class TXBeautyManager {

    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddyLevel;
    private Bitmap filter;
    private float filterStrength;

    public void setBeautyStyle(int style) {
        this.beautyStyle = style;
    }

    public void setBeautyLevel(int level) {
        this.beautyLevel = level;
    }

    public void setWhitenessLevel(int level) {
        this.whitenessLevel = level;
    }

    public void setRuddyLevel(int level) {
        this.ruddyLevel = level;
    }

    public void setFilter(Bitmap image) {
        this.filter = image;
    }

    public void setFilterStrength(float strength) {
        this.filterStrength = strength;
    }
}
