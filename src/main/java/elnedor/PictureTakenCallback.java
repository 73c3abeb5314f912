/*
 * Receives the photo from the camera, keeps it in the activity's OooOoo and calls OooOOOO(true).
 * It then crops the area under the on-screen mask rectangle, passes that crop with 800 to OooOo00,
 * and stores the result in OooOooO.
 */
package elnedor;

import OooOOOo.OooO.OooO00o.OooO0OO.OooO0o;
import OooOOOo.OooO.OooO00o.OooO0oo.OooOOOO_2;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.dtf.face.ocr.R;
import com.dtf.face.ocr.ui.OcrTakePhotoActivity;
import com.dtf.face.ocr.ui.widget.RectMaskView;

public class PictureTakenCallback implements OooO0o {

    public final OcrTakePhotoActivity activity;

    public PictureTakenCallback(OcrTakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakenPicture(Bitmap bitmap) {
        activity.OooOoo = bitmap;
        activity.OooOOOO(true);

        RectMaskView RectMaskView = activity.findViewById(R.id.ocr_take_photo_rect_mask);
        int framePreviewWidth = RectMaskView.getWidth();
        int framePreviewHeight = RectMaskView.getHeight();
        int rectLeft = (int) RectMaskView.getRectLeft();
        int rectTop = (int) RectMaskView.getRectTop();
        int rectWidth = (int) RectMaskView.getRectWidth();
        int rectHeight = (int) RectMaskView.getRectHeigth();

        RectF r = new RectF();
        // The mask rectangle is expressed as fractions of the mask view's size, so a view 1000
        // wide with left 100 and width 800 gives left 0.1 and right 0.9. A zero-sized view yields
        // Infinity or NaN from float division instead of throwing.
        r.left = rectLeft / (float) framePreviewWidth;
        r.top = rectTop / (float) framePreviewHeight;
        r.right = r.left + rectWidth / (float) framePreviewWidth;
        r.bottom = r.top + rectHeight / (float) framePreviewHeight;

        // The crop reads OooOoo, the bitmap stored at the start of this method.
        Bitmap rectBitmap = OooOOOO_2.OooO0oO(activity.OooOoo, r);
        activity.OooOooO = OooOOOO_2.OooOo00(rectBitmap, 800);
    }
}
