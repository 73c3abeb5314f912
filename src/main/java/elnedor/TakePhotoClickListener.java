/*
 * On a click, disables the take-photo button, then asks the camera interface of the activity's
 * camera view to take a photo, with a PictureTakenCallback to receive the bitmap.
 */
package elnedor;

import OooOOOo.OooO.OooO00o.OooO0OO.OooO0OO;

import android.view.View;
import android.widget.ImageView;

import com.dtf.face.camera.CameraSurfaceView;
import com.dtf.face.ocr.ui.OcrTakePhotoActivity;

public class TakePhotoClickListener implements View.OnClickListener {

    public final OcrTakePhotoActivity activity;
    public final ImageView takePhotoButton;

    public TakePhotoClickListener(OcrTakePhotoActivity activity, ImageView button) {
        this.activity = activity;
        this.takePhotoButton = button;
    }

    @Override
    public void onClick(View view) {
        // The button is disabled before the null checks, so if the camera view or its interface is
        // missing, the method returns with the button still disabled.
        takePhotoButton.setEnabled(false);
        CameraSurfaceView cameraView = activity.OooOoo0;
        if (cameraView == null) {
            return;
        }
        OooO0OO cameraInterface = cameraView.getCameraInterface();
        if (cameraInterface == null) {
            return;
        }
        cameraInterface.takePhoto(new PictureTakenCallback(activity));
    }
}
