/*
 * Computes square cell rectangles for up to nine images inside a square canvas, then paints the
 * images into those cells over a background colour. combine calls layout with the same size and
 * gap, so the cells it draws match the ones ImageBuilder used to size its requests.
 */
package app.combine.bitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The group-avatar layout (as WeChat draws it): up to nine images as squares on a grid of one
 * column (1 image), two (2 to 4) or three (5 to 9), with gap between and around them. The rows
 * are centred vertically; the first row takes the remainder and is centred horizontally.
 */
public class RoundedTransform {

    public static final int MAX_COUNT = 9;

    /**
     * Where each of count images goes in a size x size picture.
     */
    public Rect[] layout(int size, int gap, int count) {
        // Counts above nine are capped, so combine ignores every bitmap past the ninth. A count of
        // 0 returns an empty array.
        count = Math.min(count, MAX_COUNT);
        Rect[] rects = new Rect[count];
        if (count == 0) {
            return rects;
        }
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        // Integer division drops leftover pixels, which the centring below spreads around the
        // grid. Worked example with size 150, gap 6 and count 5: 3 columns and 2 rows, so sub =
        // (150 - 24) / 3 = 42 and top = (150 - 84 - 6) / 2 = 30.
        int sub = (size - gap * (columns + 1)) / columns;
        int top = (size - rows * sub - (rows - 1) * gap) / 2;
        // Continuing the example: the first row holds 5 - 3 = 2 cells. Their left edge is (150 -
        // 84 - 6) / 2 = 30, giving cells at x 30 and 78 with y 30. The second row starts at x 6
        // with y 30 + 48 = 78.
        int firstRowCount = count - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRowCount : columns;
            int left = (size - inRow * sub - (inRow - 1) * gap) / 2;
            int y = top + row * (sub + gap);
            for (int col = 0; col < inRow; col++) {
                int x = left + col * (sub + gap);
                rects[index++] = new Rect(x, y, x + sub, y + sub);
            }
        }
        return rects;
    }

    /**
     * Draws the images (a null one leaves its square in gapColor) onto a gapColor background.
     */
    public Bitmap combine(int size, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        Rect[] rects = layout(size, gap, bitmaps.length);
        for (int i = 0; i < rects.length; i++) {
            if (bitmaps[i] != null) {
                // A null source rectangle scales the whole bitmap into the cell, whatever its own
                // size or aspect ratio.
                canvas.drawBitmap(bitmaps[i], null, rects[i], null);
            }
        }
        return result;
    }
}
