/*
 * A GradientDrawable filled with one colour, whose four corner radii can be set in one chained
 * call.
 */
package app.base.kit.tools;

import android.graphics.drawable.GradientDrawable;

/**
 * A solid-colour background with rounded corners, e.g. the white box of a loading dialog.
 */
public class DrawableBuilder extends GradientDrawable {

    public DrawableBuilder(int color) {
        setColor(color);
    }

    /**
     * Every corner gets the radii radiusX by radiusY, in pixels.
     */
    public DrawableBuilder setCornerRadii(float radiusX, float radiusY) {
        // GradientDrawable takes eight values, an x and a y radius for each corner, starting
        // top-left and going clockwise.
        setCornerRadii(new float[]{radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY});
        return this;
    }
}
