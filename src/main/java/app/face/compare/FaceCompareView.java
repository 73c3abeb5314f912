package app.face.compare;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * View contract for the compare screen: preview geometry, on-screen text, progress and state.
 */
public interface FaceCompareView {

	RectF mapToPreview(Rect previewViewResBox);

	void setPreviewRect(final RectF previewRect);

	RectF getPreviewRect();

	void showMessage(final String message);

	void showTitle(final String title);

	void setProgress(final int progress);

	void setTextColor2(final int color);

	void setState2(final int state);
}
