/*
 * Scales size1's aspect ratio to cover (cropToFit) or fit within (fitInside) size2. Both first
 * match size2's width and keep that result if its height is large enough or small enough;
 * otherwise they match size2's height instead.
 */
package brilanix.util;

import app.camera.pipeline.settings.size.PreviewSize;

public class AspectRatioUtils {

    public static final PreviewSize cropToFit(PreviewSize size1, PreviewSize size2) {
        // Example, 1920x1080 into 1080x1920: the ratio 1.778 gives a height of 607, which is below
        // 1920. The width becomes 1080/(607/1920) = 3416, so the result is 3416x1920.
        float ratio = (float)size1.width / size2.width;
        int height = (int)(size1.height / ratio);
        if (height >= size2.height) {
            return new PreviewSize(size2.width, height);
        } else {
            ratio = (float)height / size2.height;
            int width = (int)(size2.width / ratio);
            return new PreviewSize(width, size2.height);
        }
    }

    public static final PreviewSize fitInside(PreviewSize size1, PreviewSize size2) {
        float ratio = (float)size1.width / size2.width;
        int height = (int)(size1.height / ratio);
        if (height <= size2.height) {
            return new PreviewSize(size2.width, height);
        } else {
            ratio = (float)height / size2.height;
            int width = (int)(size2.width / ratio);
            return new PreviewSize(width, size2.height);
        }
    }
}
