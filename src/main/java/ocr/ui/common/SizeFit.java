/*
 * Scales a source size to a target box while keeping its aspect ratio: fitInside shrinks it until
 * both sides fit, and fitOutside grows it until both sides cover the target.
 */
package ocr.ui.common;

public class SizeFit {

    public static final Dimensions fitInside(Dimensions src, Dimensions target) {
        int width = target.width;
        float radio = (float) src.width / (float) width;
        // For example, 400x300 into 200x200 gives ratio 2 and height 150, which fits, so the
        // result is 200x150.
        int height = (int) (src.height / radio);
        if (height <= target.height) {
            return new Dimensions(width, height);
        }
        float ratio = (float) height / (float) target.height;
        return new Dimensions((int) (width / ratio), target.height);
    }

    public static final Dimensions fitOutside(Dimensions src, Dimensions target) {
        int width = target.width;
        float radio = (float) src.width / (float) width;
        int height = (int) (src.height / radio);
        String info = "radio:" + radio;
        String info2 = "height:" + height;
        if (height >= target.height) {
            return new Dimensions(width, height);
        }
        String info3 = "height < target.height" + height;
        // For 400x300 against 200x200, height 150 gives ratio 0.75 and width 266, so the result is
        // 266x200.
        float ratio = (float) height / (float) target.height;
        String info4 = "height < target.height ratio:" + ratio;
        int width2 = (int) (width / ratio);
        String info5 = "height < target.height (int) (width / ratio):" + width2;
        return new Dimensions(width2, target.height);
    }
}
