/*
 * Scans a QR code with the camera through a CaptureManager bound to a DecoratedBarcodeView, or
 * decodes a QR code from a picked image. The lifecycle, permission and saved-state callbacks pass
 * through to the capture manager, which initView creates, so they rely on initView having run. A
 * picked image goes to onMediaSelected and then to a background DecodeTask, whose result reaches
 * onQrDecoded on the main thread. onQrDecoded either posts the text on EventBus and closes the
 * screen, or shows a toast. A stored "QR_TYPE" setting decides whether the image-picker button is
 * shown.
 */
package com.example.chaoyun;

import com.example.chaoyun.util.QrCodeReader;
import com.gyf.immersionbar.ImmersionBar;

import com.journeyapps.barcodescanner.CaptureManager;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperPickerActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.basic.CommonPresenter;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.uikit.base.ImGroupEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class ScanActivity extends WrapperPickerActivity<CommonPresenter> {

    // Values stored under "QR_TYPE"; with QR_TYPE_SCAN the image picker button is hidden
    public static final int QR_TYPE_SCAN = 1;
    public static final int QR_TYPE_CHOOSE = 0;

    @BindView(R.id.iv_title_left)
    public ImageView ivTitleLeft;
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.tv_title_center)
    public TextView titleName;
    @BindView(R.id.iv_choose_qr)
    public ImageView ivChooseQr;
    @BindView(R.id.dbv)
    public DecoratedBarcodeView dbv;
    @BindView(R.id.button_led)
    public ImageButton buttonLed;

    public CaptureManager captureManager;
    public DecoratedBarcodeView barcodeView;
    /**
     * Set only by the torch listener, not by the button, so it stays correct when the torch is
     * turned off elsewhere, as in onPause.
     */
    public boolean torchOn = false;

    /**
     * Real path of the first picked media item, kept after decoding starts.
     */
    public String selectedPath;

    /**
     * Holds the activity through a WeakReference so a running task does not keep a closed screen
     * alive; when the reference is cleared, the result is dropped.
     */
    public static class DecodeTask extends AsyncTask<String, Integer, String> {
        public String content;
        public WeakReference<Activity> activityRef;

        public DecodeTask(Activity activity, String content) {
            activityRef = new WeakReference<>(activity);
            this.content = content;
        }

        @Override
        public String doInBackground(String... strings) {
            // Decodes the path given to the constructor; the varargs passed to execute are
            // ignored.
            return QrCodeReader.decode(content);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The cast requires that the task was built with a ScanActivity.
            ScanActivity scanActivity = (ScanActivity) activityRef.get();
            if (null != scanActivity) {
                scanActivity.onQrDecoded(result);
            }
        }
    }

    private void decodeImage(String content) {
        new DecodeTask(this, content).execute(content);
    }

    @Override
    public void onMediaSelected(List<LocalMedia> resultList) {
        // An empty or null selection does nothing and leaves the scanner running.
        if (resultList == null || resultList.size() == 0) {
            return;
        } else {
            // Only the first selected item is decoded.
            selectedPath = resultList.get(0).getRealPath();
            decodeImage(selectedPath);
        }
    }

    public DecoratedBarcodeView findBarcodeView(){
        return findViewById(R.id.dbv);
    }
    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitle, Intent intent) {
        barcodeView = findBarcodeView();
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(false).init();
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleName.setText(getString(R.string.s_scan_code));
        // An empty status text clears the scanner view's default prompt.
        barcodeView.setStatusText("");
        barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOff() {
                torchOn = false;
            }

            @Override
            public void onTorchOn() {
                torchOn = true;
            }
        });

        // toggles the torch depending on its current state
        buttonLed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: torchOn is false, so setTorchOn runs, and the listener's onTorchOn sets
                // torchOn to true; the next click turns the torch off.
                if (torchOn) {
                    barcodeView.setTorchOff();
                } else
                    barcodeView.setTorchOn();
            }
        });
        captureManager = new CaptureManager(this, barcodeView);
        // The intent settings must be applied before decode starts scanning.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
        // When the key is missing, the default QR_TYPE_CHOOSE keeps the picker visible; only the
        // value 1 hides it.
        int type = WrapperApplication.getDefaultMmkv().decodeInt("QR_TYPE", QR_TYPE_CHOOSE);
        if (type == QR_TYPE_SCAN){
            ivChooseQr.setVisibility(View.GONE);
        }
    }

    public void onQrDecoded(String text) {
        // TextUtils.isEmpty is true for both null and "", so either failed decode shows the toast
        // and the screen stays open for another try.
        if (TextUtils.isEmpty(text)) {
            Log.i("zhbqr", "没有");
            showToast(getString(R.string.s_please_select_again_qr));
        } else {
            Log.i("zhbqr", "有" + text);
            // hand the decoded text to subscribers
            EventBus.getDefault().post(new ImGroupEvent(8, text));
            finish();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes captureManager was created in initView; otherwise this call throws.
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key event first; the activity handles it only when the view
        // does not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
        // Turns the torch off whenever the screen leaves the foreground; the listener then resets
        // torchOn to false.
        barcodeView.setTorchOff();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go only to the capture manager, which handles the camera permission request.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_scan;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }


    /**
     * For iv_title_left this switch reaches default and does nothing; the back action comes from
     * the listener set in initView.
     */
    @OnClick({R.id.iv_choose_qr, R.id.iv_title_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_qr:
                // The picker's selection is handled in onMediaSelected.
                openPickerWithCrop(1, true, true, false, false);
                break;
            default:
                break;
        }
    }
}
