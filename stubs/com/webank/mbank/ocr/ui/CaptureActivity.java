// Stand-in for the WeBank OCR SDK's capture screen (not served): shows the camera's preview in the app's
// BrilaNixView under the card mask, opens the camera through the app's CameraManager2, whose
// CardCaptureDetector takes the frames on a decode thread, finds the card, uploads it and reports back
// here: a result ends the screen with it, a failure shows its message in the OcrConfirmDialog and ends
// with it once confirmed. Members keep the obfuscated names the app calls.
package com.webank.mbank.ocr.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import app.ocr.config.ScreenHelper;
import ocr.camera.config.CameraManager2;
import ocr.ui.common.OcrConfirmDialog;

import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.ui.component.BrilaNixView;
import com.webank.mbank.ocr.ui.component.PreviewMaskView;

import java.lang.ref.WeakReference;

public class CaptureActivity extends Activity implements CameraManager2.ErrorListener, BrilaNixView.PreviewRectCallback {

    /** When the capture started (ms). */
    public long OoooOOo;

    private final WbCloudOcrSDK sdk = WbCloudOcrSDK.getInstance();
    private BrilaNixView previewView;
    private PreviewMaskView maskView;
    /** The camera, through the app's CameraManager2. */
    public CameraManager2 cameraManager;
    private HandlerThread decodeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_cloud_ocr_capture_layout);
        previewView = findViewById(R.id.wbocr_preview);
        maskView = findViewById(R.id.wbocr_mask);
        boolean bankCard = sdk.OooOoo0() == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide;
        ScreenHelper screen = ScreenHelper.getInstance(getApplicationContext());
        maskView.setFrame(bankCard ? screen.getBankCardRect(screen.getDisplaySize()) : screen.getIdCardRect(screen.getDisplaySize()));
        maskView.setTipInfo(bankCard ? "请将银行卡放入框内" : "请将证件放入框内");
        OoooOOo = System.currentTimeMillis();
        decodeThread = new HandlerThread("ocrDecode");
        decodeThread.start();
        cameraManager = new CameraManager2(new WeakReference<>(this), this, bankCard);
        cameraManager.openDriver(previewView.getmSurfaceView().getHolder());
        if (cameraManager.getCamera() != null) {
            previewView.setRotation(sdk.OooOooO(), this);
            cameraManager.requestPreviewFrame(new Handler(decodeThread.getLooper()));
            cameraManager.startPreview();
        }
    }

    @Override
    protected void onDestroy() {
        cameraManager.closeDriver();
        decodeThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public void onError(CameraManager2.ErrorInfo errorInfo) {
        sdk.OoooOoo(String.valueOf(errorInfo.getErrorCode()));
        sdk.Ooooo00(errorInfo.getErrorMessage());
        OooO0oo(errorInfo.getErrorMessage());
    }

    @Override
    public void onPreviewRect(Rect rect) {
        sdk.setPreviewRect(rect);
    }

    @Override
    public void onBorderRect(Rect borderRect) {
    }

    /** Whether tips may change: two seconds after the capture started. */
    public boolean OooOO0O() {
        return System.currentTimeMillis() - OoooOOo > 2000;
    }

    /** A card fills the frame (the detector's thread tells). */
    public void OooOO0(final boolean found) {
        runOnUiThread(() -> maskView.setCardFound(found));
    }

    /** Whether the first page is scanned: an ID card's front, a licence's main page. */
    public boolean OooOo0() {
        WbCloudOcrSDK.WBOCRTYPEMODE mode = sdk.OooOoo0();
        return mode != WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide
                && mode != WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide;
    }

    public PreviewMaskView OooOo0O() {
        return maskView;
    }

    /** The card was read: the result goes to the caller. */
    public void OooOOO() {
        sdk.finish(true);
        finish();
    }

    /** The scan failed for good: its message, then the failure goes to the caller. */
    public void OooO0oo(String message) {
        OcrConfirmDialog dialog = new OcrConfirmDialog(this).setTitle("识别失败").setMessage(message).setYesButtonText("确定");
        dialog.setListener(new OcrConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                sdk.finish(false);
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }
}
