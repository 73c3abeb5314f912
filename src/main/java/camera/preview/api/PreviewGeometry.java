/*
 * Declares the accessors for the preview's face Matrix and its preview Rect.
 */
package camera.preview.api;

import android.graphics.Matrix;
import android.graphics.Rect;

public interface PreviewGeometry {
    Matrix getFaceMatrix();

    Rect getPreviewRect();
}
