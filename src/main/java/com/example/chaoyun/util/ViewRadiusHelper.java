package com.example.chaoyun.util;

import com.joooonho.SelectableRoundedImageView;

/**
 * Rounds the four corners of an avatar or cover image.
 */
public class ViewRadiusHelper {

    /**
     * radius is in dp, the same on all four corners.
     */
    public static void setRadius(SelectableRoundedImageView imageView, int radius) {
        imageView.setCornerRadiiDP(radius, radius, radius, radius);
    }
}
