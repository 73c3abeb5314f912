/*
 * Flips the activity's Oooo00O flag through OooOOOo, passes the flag to the camera view's OooO00o,
 * and sets the shark icon to match.
 */
package elnedor;

import android.view.View;
import android.widget.ImageView;

import com.dtf.face.ocr.R;
import com.dtf.face.ocr.ui.OcrTakePhotoActivity;

public class ToggleSharkListener implements View.OnClickListener {

    public final OcrTakePhotoActivity activity;

    public ToggleSharkListener(OcrTakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        OcrTakePhotoActivity.OooOOOo(activity, !activity.Oooo00O);
        activity.OooOoo0.OooO00o(activity.Oooo00O);

        ImageView sharkImage = activity.findViewById(R.id.ocr_close_shark_img);
        if (sharkImage != null) {
            // When Oooo00O is true the open-shark image is shown, otherwise the close-shark image;
            // if the view is not found, this step is skipped.
            sharkImage.setImageResource(activity.Oooo00O
                    ? R.mipmap.dtf_ocr_open_shark
                    : R.mipmap.dtf_ocr_close_shark);
        }
    }
}
