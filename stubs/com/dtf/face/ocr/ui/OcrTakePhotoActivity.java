// Stand-in for the photo-OCR SDK's (DTF, not served) photo screen: the camera under the card mask, the
// app's listeners on its buttons (take a photo, the torch, confirm), the photo shown with confirm and
// retake, the card part of it uploaded to the recognition server (the app's own, manifest meta-data HOST)
// and its answer shown. Members keep the obfuscated names the app calls.
package com.dtf.face.ocr.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import OooOOOo.OooO.OooO00o.OooO0o0.OooO0Oo.OooO0O0;

import app.core.AppConfig;

import com.dtf.face.camera.CameraSurfaceView;
import com.dtf.face.ocr.R;

import elnedor.DebouncedClickListener;
import elnedor.TakePhotoClickListener;
import elnedor.ToggleSharkListener;
import elnedor.UploadResultListener;

public class OcrTakePhotoActivity extends OcrGuideBaseActivity {

    public CameraSurfaceView OooOoo0;
    /** The photo taken. */
    public Bitmap OooOoo;
    /** The card part of it, at most 800 px. */
    public Bitmap OooOooO;
    /** The torch is on. */
    public boolean Oooo00O;

    private ImageView takePhotoButton;
    private ImageView pictureView;
    private TextView answerView;
    private OooO0O0 uploader;

    public static void OooOOOo(OcrTakePhotoActivity activity, boolean torch) {
        activity.Oooo00O = torch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtf_ocr_take_photo);
        OooOoo0 = findViewById(R.id.dtf_ocr_camera);
        takePhotoButton = findViewById(R.id.dtf_ocr_take_photo);
        pictureView = findViewById(R.id.dtf_ocr_picture);
        answerView = findViewById(R.id.dtf_ocr_answer);
        takePhotoButton.setOnClickListener(new TakePhotoClickListener(this, takePhotoButton));
        findViewById(R.id.ocr_close_shark_img).setOnClickListener(new ToggleSharkListener(this));
        findViewById(R.id.dtf_ocr_confirm).setOnClickListener(new DebouncedClickListener(this));
        findViewById(R.id.dtf_ocr_retake).setOnClickListener(v -> OooOOOO(false));
        uploader = new OooO0O0(AppConfig.developBaseUrl + "ocr/photo/upload", new UploadResultListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        OooOoo0.start();
    }

    @Override
    protected void onPause() {
        OooOoo0.stop();
        super.onPause();
    }

    /** The photo with confirm and retake (true), or the camera again (false). */
    public void OooOOOO(boolean taken) {
        pictureView.setImageBitmap(taken ? OooOoo : null);
        pictureView.setVisibility(taken ? View.VISIBLE : View.GONE);
        findViewById(R.id.dtf_ocr_confirm).setVisibility(taken ? View.VISIBLE : View.GONE);
        findViewById(R.id.dtf_ocr_retake).setVisibility(taken ? View.VISIBLE : View.GONE);
        takePhotoButton.setVisibility(taken ? View.GONE : View.VISIBLE);
        takePhotoButton.setEnabled(!taken);
    }

    /** Uploads the card part of the photo. */
    @Override
    public void Oooo0o() {
        answerView.setText("识别中…");
        uploader.upload(1, OooOooO);
    }

    /** The recognition server's answer, and the camera for another photo. */
    @Override
    protected void onUploaded() {
        answerView.setText(uploader.answer());
        OooOOOO(false);
    }
}
