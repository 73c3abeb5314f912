/*
 * Methods a face-compare screen provides: turning a Rect into a preview RectF, keeping the preview
 * rectangle, and setting message, title, tip and colours.
 */
package app.face.compare;

import android.graphics.Rect;
import android.graphics.RectF;

public interface FaceCompareView {

	RectF mapToPreview(Rect previewViewResBox);

	void setPreviewRect(final RectF previewRect);

	RectF getPreviewRect();

	void showMessage(final String message);

	void showTitle(final String title);

	void showTip(final int resId);

	void setTipColor(final int color);

	void setBorderTint(final int color);
}
