/*
 * Shows the signed-in user's QR card. It serializes the current member's id and app label into a
 * QR bitmap drawn with ZXing, and fills the avatar, name, region and gender from a user-info
 * request. Tapping the save link opens a bottom dialog that saves the card view directly.
 * Long-pressing the card first runs a storage-permission check under request code 40; when that
 * check is granted, a second dialog captures the card as a bitmap and saves it. Storage denials
 * are stored in MMKV with a timestamp, so that when app_verify is nonzero a repeat request within
 * AppConfig.logRetentionMillis only shows a toast.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.ImageLoader;
import app.media.cache.ResourceUtils;
import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.net.request.CategoryRequest;
import com.example.chaoyun.util.BitmapUtils;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import com.example.chaoyun.util.ViewRadiusHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.TextData;
import com.example.chaoyun.module.im.vo.QrVo;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.mmkv.MMKV;

import java.util.Hashtable;

import me.winds.widget.usage.TitleView;

/**
 * Passed as the callback to PermissionUtils.checkPermissions when the card is long-pressed.
 */
public class QrMeActivity extends WrapperStatusActivity<CommonPresenter> implements PermissionUtils.PermissionCallback{
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    @BindView(R.id.iv_qr)
    public ImageView ivQr;
    @BindView(R.id.iv_mgc_img)
    public SelectableRoundedImageView ivMgcImg;
    @BindView(R.id.et_input_mgc_name)
    public TextView etInputMgcName;
    @BindView(R.id.iv_gender)
    public ImageView ivGendr;
    @BindView(R.id.tv_region)
    public TextView tvRegion;
    @BindView(R.id.ll_qr)
    public LinearLayout llQr;

    /**
     * Holds two keys: WRITE_EXTERNAL_STORAGE_STR, a flag set on a storage denial, and
     * WRITE_EXTERNAL_STORAGE_STR_TIME, the millis of the last recorded denial.
     */
    public MMKV mmkvStore;
    /**
     * Static, so it is shared by every instance; showSettingsDialog cancels whatever it holds
     * before replacing it, which keeps at most one settings prompt from this field open.
     */
    public static AlertDialog permissionDialog;
    public static Intent createIntent(Context context) {
        return new Intent(context, QrMeActivity.class);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestUserInfo();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url ,vo);
        // Responses are matched by URL substring; any other response only reaches the superclass.
        if(url.contains("api/user/get_user_info.html")){
            bindUserInfo((UserInfoVo) vo);
        }

    }

    /**
     * Gender 0 hides the icon, 1 shows it unselected, and anything above 1 shows it selected; for
     * example gender 2 gives visible and selected, and the drawable's selector picks the icon.
     * Region is province and city joined by a single space.
     */
    private void bindUserInfo(UserInfoVo baseVo) {
        ImageLoader.loadImageWithDefault(mActivity,ivMgcImg,baseVo.header_image,TextData.getImageHead());
        ViewRadiusHelper.setRadius(ivMgcImg, 4);
        etInputMgcName.setText(baseVo.nick_name);
        tvRegion.setText(String.format("%1$s %2$s", baseVo.province, baseVo.city));
        if(baseVo.gender==0){
            ivGendr.setVisibility(View.GONE);
        }else {
            ivGendr.setVisibility(View.VISIBLE);
            ivGendr.setSelected(baseVo.gender>1);
        }

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleBar, Intent intent) {
        super.initView(savedInstanceState, titleBar, intent);
        titleBar.setTitle(getString(R.string.s_my_qr_code));
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.solid));


        // Gson turns this object into the string that the code encodes, so a scanner gets type
        // "1", the member id as chat_id and the configured app label.
        QrVo qrVo = new QrVo();
        qrVo.type = "1";
        qrVo.chat_id = WrapperApplication.getMember().user_id;
        qrVo.app_label = WrapperApplication.getConfigs().app_label;
        Gson gson = new Gson();
        String code = gson.toJson(qrVo);
        // createQrBitmap takes ivQr's layout-param width and height as the pixel size, so the
        // layout must give the view explicit dimensions; the result is null when the JSON is
        // empty.
        Bitmap bitmap = createQrBitmap(code);
        ivQr.setImageBitmap(bitmap);
        mmkvStore = WrapperApplication.getDefaultMmkv();

        llQr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // applyPermission and onRequestPermissionsResult both read mmkvStore, which
                // initView assigns.
                // Request code 40 is the value that onRequestPermissionsResult and havePermission
                // switch on.
                PermissionUtils.checkPermissions(getPackageManager(), 40, QrMeActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                return true;
            }
        });

    }


    /**
     * Returns null for null or empty content; otherwise it writes one opaque pixel per matrix
     * cell, black where the cell is set and white where it is not. The buffer is row-major, so
     * with width 200 the cell at x=3, y=2 lands at index 2*200+3 = 403.
     */
    public Bitmap createQrBitmap(String content) {
        Bitmap qrCodeBitmap = null;
        int width = ivQr.getLayoutParams().width;
        int height = ivQr.getLayoutParams().height;

        //判断字符是否为空，判断字符长度是否为0
        if (content != null && !"".equals(content) && content.length() >= 1) {
            Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();
            //指定字符编码为“utf-8”
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            com.google.zxing.common.BitMatrix matrix = null;
            try {
                //指定二维码的宽度和高度
                matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hashtable);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // One int per pixel, laid out row by row; setPixels below reads it with the same
            // stride of width.
            int[] pixs = new int[width * height];
            //通过双for循环来对位图进行遍历
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //判断是否需要为某点设置颜色
                    if (matrix.get(x, y)) {
                        //为这些位置设置颜色
                        pixs[y * width + x] = 0xff000000;
                    } else {
                        pixs[y * width + x] = 0xffffffff;
                    }
                }
            }
            // ARGB_8888 keeps the 0xff alpha written above, so both colours stay fully opaque.
            qrCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrCodeBitmap.setPixels(pixs, 0, width, 0, 0, width, height);
        }
        return qrCodeBitmap;
    }

    /**
     * The save link skips the permission check and goes straight to the view-saving dialog.
     */
    @OnClick({R.id.tv_save_qr})
    public void onViewClicked() {
        showSaveQrDialog();
    }

    /**
     * Reached only through havePermission(40). It renders llQr into a bitmap with
     * BitmapUtils.captureView, saves that bitmap, and toasts whatever message saveBitmap returns.
     */
    private void showSaveImageDialog() {
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_save_img;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Touches outside do not close it; the cancel and save buttons dismiss it.
                dialog.setCanceledOnTouchOutside(false);
                // Full width and wrapped height, pinned to the bottom of the screen.
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 helper) {
                // One listener serves both ids and branches on the id of the clicked view.
                helper.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (R.id.tv_cancel == id) {
                            dismiss();
                        } else if (R.id.tv_save_img == id) {
                            Bitmap image = BitmapUtils.captureView(llQr);
                            QrMeActivity.this.showToast(BitmapUtils.saveBitmap(QrMeActivity.this.mActivity,image));
                            dismiss();
                        }
                    }
                }, R.id.tv_save_img, R.id.tv_cancel);
            }

        }.show();
    }
    /**
     * Same layout rules as showSaveImageDialog, but it uses dialog_save_qr and hands llQr itself
     * to BitmapUtils.saveView instead of a captured bitmap.
     */
    private void showSaveQrDialog() {
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_save_qr;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (R.id.tv_cancel == id) {
                            dismiss();
                        } else if (R.id.tv_save_picture == id) {
                            QrMeActivity.this.showToast(BitmapUtils.saveView(QrMeActivity.this.mActivity,llQr));
                            dismiss();
                        }
                    }
                }, R.id.tv_save_picture, R.id.tv_cancel);
            }

        }.show();
    }
    /**
     * Loads without a progress dialog; the reply comes back through showContentView, which matches
     * the same URL and calls bindUserInfo.
     */
    private void requestUserInfo() {
        presenter.setNeedDialog(false);
        presenter.postData(
                "api/user/get_user_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder().withDefaults().build(), UserInfoVo.class);
    }
    @Override
    public int getViewLayout() {
        return R.layout.activity_qr_me;
    }

    /**
     * With app_verify 0 it always asks the system. Otherwise it asks again only when no denial is
     * flagged or the last one is older than logRetentionMillis. For example, if the window were
     * one day, a denial one hour ago gives a toast and a denial two days ago gives a new request.
     */
    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        //权限禁用后无法保存文件
        if(WrapperApplication.getConfigs().app_verify == 0){
            new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
        }else{
            boolean use = this.mmkvStore.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            long useTime = this.mmkvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
            //如果权限弹框被禁用 提示用户 在添加条件 系统弹框过期后可以继续请求
            if (use) {
                // This method never clears the flag, so once it is set only the stored time
                // decides whether the request goes out.
                long retentionTime = AppConfig.logRetentionMillis;
                if (System.currentTimeMillis() - useTime > retentionTime) {
                    new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }

            } else {
                new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied result counts as a refusal. An empty results array counts as granted.
        boolean hasPermission = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                hasPermission = false;
                break;
            }
        }
        switch (requestCode) {
            case 40:
                if (hasPermission) {
                    havePermission(requestCode);
                } else {
                    // With app_verify 0 a denial always leads to the settings dialog, and nothing
                    // is recorded in MMKV.
                    if(WrapperApplication.getConfigs().app_verify == 0){
                        showSettingsDialog(getString(R.string.s_disabled_storage));
                        return;
                    }
                    //表示权限请求被禁用(相当于选择不在提醒)
                    long useTime = this.mmkvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
                    if (System.currentTimeMillis() - useTime > AppConfig.logRetentionMillis) {
                        showSettingsDialog(getString(R.string.s_disabled_storage));
                    } else {
                        showToast(getString(R.string.s_store_permissions));
                    }
                    this.mmkvStore.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                    this.mmkvStore.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
                }
            // Case 40 falls through to here, and default only breaks.
            default:
                break;
        }

    }
    /**
     * Only request code 40 opens the bitmap-saving dialog; case 40 then falls through to the plain
     * return.
     */
    @Override
    public void havePermission(int requestCode) {
        switch (requestCode) {
            case 40:
               showSaveImageDialog();
            default:
                return;
        }

    }

    /**
     * 去设置界面
     */
    private void showSettingsDialog(String message) {
        // Closes an earlier prompt, possibly one from another instance through the static field,
        // before a new one is built.
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        permissionDialog = new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到应用设置界面
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        permissionDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.cancel();
                    }
                }).create();
        // Keeps the dialog from being attached to an activity that is already closing.
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }
}
