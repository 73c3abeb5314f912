/*
 * Shows the live-host agreement, fetched from the server, in a WebView, and when the user taps
 * agree it checks the camera permission before opening the live screen. loadData calls
 * loadAgreement, and the presenter's response comes back through showContentView, which renders
 * the returned HTML with setupWebView. The agree button hands request code 32 to
 * PermissionUtils.checkPermissions with this activity as the callback, which implements
 * havePermission and applyPermission. When app_verify is nonzero, the MMKV keys CAMERA_STR and
 * CAMERA_STR_TIME record a camera denial and when it happened. Within AppConfig.logRetentionMillis
 * of that denial, the activity shows a toast and finishes instead of asking again.
 */
package com.example.chaoyun.module.live.ui;

import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;

import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.live.LiveActivity;
import com.example.chaoyun.module.live.vo.LiveAgreementVo;
import com.tencent.mmkv.MMKV;

import me.winds.widget.usage.TitleView;

public class AnchorAgreementActivity extends WrapperStatusActivity<CommonPresenter> implements PermissionUtils.PermissionCallback {

    /**
     * Bound by ButterKnife and filled only once the agreement response arrives in showContentView.
     */
    @BindView(R.id.mWebView)
    WebView mwebView;

    /**
     * Assigned in initView and read and written only by the permission flow, so permission
     * callbacks depend on initView having run.
     */
    private MMKV mmkvStore;

    /**
     * Because the field is static, every instance of this activity shares it, and
     * showPermissionDialog cancels whatever dialog was stored last before storing a new one.
     */
    private static AlertDialog currentDialog;


//动态设置webview字体大小
    private void setupWebView(WebView webView, String content) {

        WebSettings webSettings = webView.getSettings();
        // 设置webview支持js自适应屏幕大小展示
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        float fontScale = DimenUtils.getFontScale();
        // The zoom is 180 percent times the font scale: a scale of 1.0 gives 180, and 1.2 gives
        // 216.
        webSettings.setTextZoom((int) (fontScale * 180));

        WebSettings webSettings1 = webView.getSettings();
        // 设置WebView属性,能够执行Javascript脚本
        webSettings1.setJavaScriptEnabled(true);
        //滚动条紧贴边缘
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);//支持获取手势焦点
        //覆盖网页上的链接,使之不打开Android浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each clicked link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        //使其能获取焦点
        webView.requestFocus();
        webView.setFocusableInTouchMode(true);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色透明
        //设置H5数据
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_anchor_agreement;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        super.initView(savedInstanceState, mTitleView, intent);
        mTitleView.setTitle(getString(R.string.s_host_agreement));

        mmkvStore = WrapperApplication.getDefaultMmkv();

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadAgreement();
    }

    @OnClick({R.id.tv_agree})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_agree) {
            // Code 32 must match the checks in onRequestPermissionsResult and the value passed to
            // showPermissionDialog.
            PermissionUtils.checkPermissions(getPackageManager(), 32, this, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Success holds unless any result is PERMISSION_DENIED, so an empty grantResults array
        // also counts as granted.
        boolean isSuccess = true;
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                isSuccess = false;
                break;
            }
        }
        if (requestCode == 32) {
            //判断是否授权通过
            if (isSuccess) {
                // A grant clears the stored denial flag and timestamp, so any later denial starts
                // a fresh window.
                mmkvStore.encode("CAMERA_STR", false);
                mmkvStore.encode("CAMERA_STR_TIME", 0);
                startActivity(LiveActivity.newIntent(mActivity));
            } else {
                // With app_verify 0 there is no throttling, and every denial offers the settings
                // dialog.
                if (WrapperApplication.getConfigs().app_verify == 0 ) {
                    showPermissionDialog(getString((R.string.s_camera_permission)), 32);
                } else {
                    // For a denial stored at time T, checked at T plus 5000 ms, val is 5000. The
                    // dialog appears only if that exceeds logRetentionMillis. With no stored time,
                    // the default 0 makes val the current epoch time.
                    long val = System.currentTimeMillis() - mmkvStore.decodeLong("CAMERA_STR_TIME", 0);
                    if (val > AppConfig.logRetentionMillis) {
                        showPermissionDialog(getString((R.string.s_camera_permission)), 32);
                    } else {
                        showToast(getString(R.string.s_camera_permissions));
                        finish();
                    }
                    // These writes still run after finish() above, because finish does not leave
                    // this method. The new timestamp restarts the window from this denial.
                    mmkvStore.encode("CAMERA_STR", true);
                    mmkvStore.encode("CAMERA_STR_TIME", System.currentTimeMillis());
                }
            }
        }
    }

    private void showPermissionDialog(String tip, int requestCode) {
        if (currentDialog != null) {
            currentDialog.cancel();
        }
        currentDialog = new AlertDialog.Builder(mActivity).setMessage(tip).setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //跳转到权限设置权面
                Uri uri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                startActivity(intent);
                currentDialog.cancel();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                currentDialog.cancel();
                // Cancelling the dialog also closes the agreement screen.
                finish();
            }
        }).create();
        // The dialog is created and stored even when the activity is finishing, but it is only
        // shown when it is not.
        if (!isFinishing()) {
            currentDialog.show();
        }
    }


    private void loadAgreement() {
        // The response is matched by this URL in showContentView.
        presenter.postData("api/live/get_live_agreement.html", new CategoryRequest().build(), new ParamsBuilder().build(), LiveAgreementVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo bean) {
        super.showContentView(url, bean);
        // The URL is matched by substring after the base class has handled the response.
        if (url.contains("api/live/get_live_agreement.html")) {
            LiveAgreementVo vo = (LiveAgreementVo) bean;
            setupWebView(mwebView,vo.content);
        }
    }

    @Override
    public void applyPermission(String[] permissions, int requestCode) {

        // When app_verify is 0, the system prompt is always requested, and its result returns to
        // onRequestPermissionsResult with the same code.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            PermissionRequester permissionRequester = new PermissionRequester();
            PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
        } else {
            //第一次，直接
            boolean isRequest = mmkvStore.decodeBool("CAMERA_STR", false);
            long oldTime = mmkvStore.decodeLong("CAMERA_STR_TIME", 0);
            if (isRequest) {
                //超过间隔后，重新申请
                long val = System.currentTimeMillis() - oldTime;
                // This uses the same window as onRequestPermissionsResult: inside it, the user
                // gets a toast and the screen closes without any prompt.
                if (val > AppConfig.logRetentionMillis) {
                    PermissionRequester permissionRequester = new PermissionRequester();
                    PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_camera_permissions));
                    finish();
                }
            } else {
                // When no denial is recorded, the prompt is requested directly.
                PermissionRequester permissionRequester = new PermissionRequester();
                PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
            }
        }

    }

    @Override
    public void havePermission(int requestCode) {

        // Unlike the grant path in onRequestPermissionsResult, this path also finishes the
        // agreement screen after starting the live screen.
        startActivity(LiveActivity.newIntent(mActivity));
        finish();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, AnchorAgreementActivity.class);
    }
}
