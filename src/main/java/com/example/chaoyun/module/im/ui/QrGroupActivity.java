/*
 * Shows a chat group's QR code and lets the group owner or a manager turn that code on or off on
 * the server. initView builds a signed, RSA-encrypted payload, encodes it into a download URL and
 * draws that URL as a QR bitmap, while ImageBuilder combines member avatars into qrBitmap.
 * loadData fetches the code state, and showContentView routes each server reply by URL: it sets
 * visibility and the switch animation, re-fetches after a toggle, and deletes the temporary file
 * after an upload. Saving and uploading both go through a storage permission check, where request
 * code 40 means "save/share dialog" and 41 means "upload the combined avatar as the group face".
 * mmkv must be assigned before each permission check, because the permission callbacks read it.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.AppConstants;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.permission.PermissionRequester;
import app.combine.bitmap.ImageBuilder;
import app.combine.bitmap.layout.RoundedTransform;
import base.image.combine.listener.ImageLoadListener;
import app.combine.bitmap.listener.SubItemIndexListener;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;
import app.core.AppConfig;
import com.example.chaoyun.util.BitmapUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.core.common.util.RsaUtils;
import app.net.request.SignBuilder;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.GroupQrcodeStateVo;
import com.example.chaoyun.module.im.vo.QrVo;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.security.MessageDigest;
import java.util.Hashtable;

import me.winds.widget.autolayout.AutoConstraintLayout;
import me.winds.widget.usage.TitleView;

public class QrGroupActivity extends WrapperMvpActivity<CommonPresenter> implements PermissionUtils.PermissionCallback {
    /**
     * Owner or manager flag from the intent; together with isGroupMain it decides whether the
     * on/off switch and bottom bar are shown.
     */
    public boolean isManager;
    /**
     * Mirrors the server state: true exactly when GroupQrcodeStateVo.state == 1; drives the
     * direction of the switch animation.
     */
    public boolean open;
    /**
     * Horizontal travel of the switch knob, recomputed from the two measured widths on every
     * applyGraphicState call.
     */
    public int translateDistance;
    /**
     * Widths filled by measureGraphicViews after layout; they stay 0 until the posted runnables
     * have run.
     */
    public int alGraphicWidth;
    public int ivGraphicWidth;
    @BindView(R.id.iv_qr)
    public ImageView ivQr;
    @BindView(R.id.tv_code_will)
    public TextView tvCodeWill;
    @BindView(R.id.iv_mgc_img)
    public ImageView ivMgcImg;
    @BindView(R.id.et_input_mgc_name)
    public TextView etInputMgcName;
    @BindView(R.id.iv_graphic)
    public ImageView ivGraphic;
    @BindView(R.id.al_graphic)
    public AutoConstraintLayout alGraphic;
    @BindView(R.id.ll_qr)
    public LinearLayout llQr;
    @BindView(R.id.rl_qr_group_top)
    public RelativeLayout rl_qr_group_top;
    @BindView(R.id.ll_qr_group_btm)
    public LinearLayout ll_qr_group_btm;
    @BindView(R.id.tv_close_qr)
    public TextView tv_close_qr;
    @BindView(R.id.tv_share_qr)
    public TextView tv_share_qr;
    public String groupId;
    public String groupName;
    public String[] friendUrls;
    /**
     * Despite the name, this holds the combined member-avatar bitmap delivered by ImageBuilder,
     * not the QR image; it stays null until loading completes, which blocks the upload in
     * applyGraphicState.
     */
    public Bitmap qrBitmap;
    public boolean isGroupMain = false;
    /**
     * Temporary cache file sent as the group face; it is deleted once the upload reply arrives.
     */
    public File qrFile;
    /**
     * Path of the captured QR card, cached so that saving and sharing capture llQr only once per
     * activity instance.
     */
    public String savedPath;
    public GroupQrcodeStateVo qrStateVo;
    public MMKV mmkv;

    /**
     * Returns the lowercase hex MD5 of the text, or "" if no MD5 digest is available. Each char is
     * narrowed to its low 8 bits before hashing, so the result equals a byte-wise MD5 only for
     * characters below 256.
     */
    public static String md5(String plainText) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] s1 = plainText.toCharArray();
        byte[] bytes = new byte[s1.length];
        for (int i = 0; i < s1.length; i++) {
            bytes[i] = (byte) s1[i];
        }
        byte[] results = messageDigest.digest(bytes);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < results.length; i++) {
            // Masking turns a signed byte such as -1 into 255; values below 16 get a leading zero,
            // so 10 becomes "0a" and the output is always 32 hex digits.
            int number = results[i] & 0xff;
            if (number < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(number));
        }
        return stringBuffer.toString();
    }

    /**
     * The extra keys here must match the keys initView reads; both boolean flags default to false
     * when absent.
     */
    public static Intent newIntent(Context context, String groupId, String groupName, String[] friendHeadUrls, boolean isGroupMain, boolean isManager) {
        return new Intent(context, QrGroupActivity.class).putExtra("groupID", groupId)
                .putExtra("groupName", groupName).putExtra("friendUrl", friendHeadUrls).putExtra("isGroupMain", isGroupMain).putExtra("is_manager", isManager);
    }

    private void requestQrState() {
        // Fetched without a loading dialog; the reply is handled in showContentView.
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_group_qrcode_state.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("group_id", groupId).build(),
                GroupQrcodeStateVo.class);
    }

    private void applyGraphicState() {
        // Example: a 120 px container, a 50 px knob and a scaled margin of 7 give a travel of 63
        // px.
        translateDistance = alGraphicWidth - ivGraphicWidth - DimenUtils.scaleWidth(7);
        // Opening slides the knob from 0 to the travel distance, and closing slides it back, over
        // 200 ms.
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(ivGraphic, "translationX", open ? 0 : translateDistance, open ? translateDistance : 0)
                .setDuration(200);
        objAnim.start();
        alGraphic.setOpen(open);
        // Uploading the avatar as group face only happens when the code is open and the avatar
        // bitmap has finished loading; request code 41 leads to uploadQrBitmap.
        if (open && qrBitmap != null) {
            mmkv = WrapperApplication.getDefaultMmkv();
            PermissionUtils.checkPermissions(getPackageManager(), 41, this, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Does nothing until the first state reply has arrived.
     */
    private void toggleQrState() {
        if (qrStateVo == null) {
            return;
        }
        // Seconds, not milliseconds; the same value goes both into the body and into the
        // signature.
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        // Sends the flipped state (1 becomes 0, any other value becomes 1), signed over group_id,
        // state and timestamp; the reply triggers requestQrState, which refreshes the UI.
        presenter.postData("api/im/set_group_qrcode_state.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("group_id", groupId)
                        .put("state", qrStateVo.state == 1 ? 0 : 1)
                        .put("timestamp", currentTimeMillis)
                        .put("rand_str", new SignBuilder()
                                .put("group_id", groupId)
                                .put("state", qrStateVo.state == 1 ? 0 : 1)
                                .put("timestamp", currentTimeMillis)
                                .sign())
                        .build(),
                GroupQrcodeStateVo.class);
    }

    private void onSaveGranted() {
        //弹框,用户选择
        showSaveQrDialog();
    }

    private void measureGraphicViews() {
        // Widths are read in posted runnables, so they are valid only after the views have been
        // laid out; an applyGraphicState call made right away still sees the earlier values.
        alGraphic.post(new Runnable() {
            @Override
            public void run() {
                alGraphicWidth = alGraphic.getWidth();
            }
        });
        ivGraphic.post(new Runnable() {
            @Override
            public void run() {
                ivGraphicWidth = ivGraphic.getWidth();
            }
        });
    }

    private void showPermissionDialog(String string) {
        // The dialog is static, so any earlier instance is cancelled first and only one prompt is
        // shown at a time.
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        permissionDialog = new AlertDialog.Builder(mActivity)
                .setMessage(string)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system details screen so the user can grant storage
                        // access by hand.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                packageURI);
                        startActivity(intent);
                        permissionDialog.cancel();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.cancel();
                    }
                }).create();
        // Skipped while the activity is finishing, to avoid showing a window for a dying activity.
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    private void showSaveQrDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_save_picture:
                                // Captures the QR card only if it has not been captured before,
                                // then reuses the stored path.
                                if (TextUtils.isEmpty(savedPath)) {
                                    Bitmap bitmap = BitmapUtils.captureView(llQr);
                                    savedPath = BitmapUtils.saveBitmap(QrGroupActivity.this.mActivity, bitmap);
                                }
                                QrGroupActivity.this.showToast(savedPath);
                                // Saving also uploads the combined avatar as the group face
                                // through a fresh cache file.
                                String bitmapCachePath = BitmapUtils.saveToCache(QrGroupActivity.this.mActivity, qrBitmap);
                                uploadFace(bitmapCachePath);
                                dismiss();
                                break;
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_save_picture, R.id.tv_cancel);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_save_qr;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Bottom sheet at full width that can only be closed through its buttons.
                dialog.setCanceledOnTouchOutside(false);
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                int gravity = Gravity.BOTTOM;
                setDialogParams(dialog, width, height, gravity);
            }
        }.show();
    }

    private void uploadFace(String imgPath) {
        // Kept in a field so that showContentView can delete it after the upload succeeds.
        qrFile = new File(imgPath);
        presenter.postData("api/im/upload_group_face.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("picture", qrFile)
                        .put("group_id", groupId).build(),
                BaseVo.class);
    }

    private void uploadQrBitmap() {
        String bitmapCachePath = BitmapUtils.saveToCache(mActivity, qrBitmap);
        uploadFace(bitmapCachePath);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_qr_group;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Reads the extras written by newIntent; the group id is needed by every server call in
        // this class.
        groupId = getIntent().getStringExtra("groupID");
        groupName = getIntent().getStringExtra("groupName");
        friendUrls = getIntent().getStringArrayExtra("friendUrl");
        isGroupMain = getIntent().getBooleanExtra("isGroupMain", false);
        isManager = getIntent().getBooleanExtra("is_manager", false);
        tv_share_qr.setTextColor(Color.parseColor(ColorUtil.getThemeColor()));
        titleView.setTitle(getString(R.string.s_group_qr));
        etInputMgcName.setText(groupName);
        // Timestamp in seconds, shared by the payload and by its rndstr hash.
        long currentTimeMillis = System.currentTimeMillis() / 1000L;
        QrVo qrVo = new QrVo();
        qrVo.f_user_id = WrapperApplication.getUserInfo().user_id;
        qrVo.group_id = groupId;
        // Type "2" matches the type parameter placed in the download URL below.
        qrVo.type = "2";
        qrVo.timestamp = currentTimeMillis;
        // rndstr is the MD5 of user id, group id and timestamp in a fixed order with the signing
        // key appended.
        qrVo.rndstr = md5(String.format("f_user_id=%1$s&group_id=%2$s&timestamp=%3$s&key=YOUR_SIGN_KEY"
                , qrVo.f_user_id, qrVo.group_id, currentTimeMillis));
        String jsonVo = new Gson().toJson(qrVo);
        SignBuilder signBuilder = new SignBuilder();
        signBuilder.put("rsadata", jsonVo);
        signBuilder.sign();
        //加密
        String encodedData = RsaUtils.encrypt(RsaUtils.loadPublicKey(RsaUtils.PUBLIC_KEY), jsonVo);
        String qrUrl = AppConfig.developBaseUrl + "mobile/user/downapp.html?type="+"2"+"&rsadata=" + encodedData;

        // createQrBitmap sizes the image from ivQr's layout params, so the layout must give that
        // view fixed pixel dimensions.
        ivQr.setImageBitmap(createQrBitmap(qrUrl));
        ImageBuilder.with(mActivity)
                .setTransform(new RoundedTransform())
                .setSize(180)
                .setGap(5)
                .setGapColor(Color.parseColor("#E8E8E8"))
                .setUrls(friendUrls)
                .setImageView(ivMgcImg)
                .setOnSubItemIndexListener(new SubItemIndexListener() {
                    @Override
                    public void onSubItemIndex(int loadFinishCount) {
                        Log.e("SubItemIndex", "--->" + loadFinishCount);
                    }
                })
                .setImageLoadListener(new ImageLoadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // Stores the combined avatar for later upload as the group face.
                        qrBitmap = bitmap;
                    }
                }).build();
        // Only owners and managers get the switch; measuring is posted, so the immediate
        // applyGraphicState runs before the real widths are known.
        if (isGroupMain || isManager) {
            measureGraphicViews();
            applyGraphicState();
            rl_qr_group_top.setVisibility(View.VISIBLE);

        } else {
            rl_qr_group_top.setVisibility(View.GONE);
            ll_qr_group_btm.setVisibility(View.GONE);
        }

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestQrState();
    }

    public Bitmap createQrBitmap(String url) {
        //需要引入core包
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        // Layout-param sizes are used rather than measured sizes, because this runs during
        // initView, before layout.
        int width = ivQr.getLayoutParams().width;
        int height = ivQr.getLayoutParams().height;
        //判断URL合法性
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }
        BitMatrix bitMatrix = null;
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            bitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, width, height, hst);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
        // Row-major buffer: the module at row i and column j sits at index i * width + j, so with
        // width 200, row 3 and column 5 is index 605.
        int[] pixels = new int[width * height];
        //下面这里按照二维码的算法，逐个生成二维码的图片，
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (bitMatrix.get(j, i)) {
                    // Set modules are opaque black and all other cells opaque white.
                    pixels[i * width + j] = 0xff000000;
                } else {
                    pixels[i * width + j] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        // With app_verify 0 the system prompt is always shown. Otherwise a denial stored earlier
        // suppresses new prompts until logRetentionMillis has passed since that denial, and a
        // toast is shown instead.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
        } else {
            boolean writeExternalStorage =
                    mmkv.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            long externalStorage_time =
                    mmkv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
            if (writeExternalStorage) {
                // Example: with a one-day window, a denial stored 2 hours ago gives a toast, and
                // one stored 25 hours ago prompts again.
                if (System.currentTimeMillis() - externalStorage_time > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }
            } else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
            }
        }
    }

    @Override
    public void havePermission(int requestCode) {
        // Dispatches already-granted permissions: 40 opens the save dialog, 41 uploads the avatar,
        // and any other code is ignored.
        if (requestCode != 40) {
            if (requestCode == 41) {
                uploadQrBitmap();
            }
        } else {
            onSaveGranted();
        }
    }

    /**
     * Static so that showPermissionDialog can cancel a prompt left over from an earlier instance.
     */
    public static AlertDialog permissionDialog;

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Replies are told apart by a substring of their request URL.
        if (url.contains("api/im/get_group_qrcode_state.html")) {
            qrStateVo = (GroupQrcodeStateVo) vo;
            open = qrStateVo.state == 1;
            // Ordinary members always see the card; long-press saving is attached only while the
            // code is open, and a closed code shows the tv_close_qr overlay instead.
            if (!isGroupMain && !isManager) {
                llQr.setVisibility(View.VISIBLE);
                if (qrStateVo.state == 1) {
                    ivQr.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mmkv = WrapperApplication.getDefaultMmkv();
                            PermissionUtils.checkPermissions(getPackageManager(), 40, QrGroupActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return true;
                        }
                    });
                } else {
                    // Alpha 155 of 255 leaves the overlay background about 60% opaque.
                    tv_close_qr.getBackground().setAlpha(155);
                    tv_close_qr.setVisibility(View.VISIBLE);
                }
            } else {
                // For owners and managers the card and bottom bar follow the state, and the knob
                // is animated to match it.
                if (qrStateVo.state == 1) {
                    open = true;
                    llQr.setVisibility(View.VISIBLE);
                    ll_qr_group_btm.setVisibility(View.VISIBLE);
                } else {
                    open = false;
                    llQr.setVisibility(View.GONE);
                    ll_qr_group_btm.setVisibility(View.GONE);
                }
                applyGraphicState();
            }
        } else if (url.contains("api/im/set_group_qrcode_state.html")) {
            // After a toggle, the state is fetched again so the UI reflects what the server
            // stored.
            requestQrState();
        } else if (url.contains("api/im/upload_group_face.html")) {
            qrFile.delete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission counts as granted unless some result is DENIED; an empty result array counts
        // as granted.
        boolean granted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }
        }
        switch (requestCode) {
            case 40:
            case 41:
                if (granted) {
                    if (requestCode == 40) {
                        onSaveGranted();
                    } else {
                        uploadQrBitmap();
                    }
                } else {
                    // With app_verify set, a prompt is shown only after the retention window has
                    // passed since the last stored denial; each denial then records the flag and
                    // its time, restarting the window.
                    if (WrapperApplication.getConfigs().app_verify == 0) {
                        showPermissionDialog(getString(R.string.s_disabled_storage));
                    } else {
                        if (System.currentTimeMillis() -
                                mmkv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0)
                                > AppConfig.logRetentionMillis) {
                            showPermissionDialog(getString(R.string.s_disabled_storage));
                        } else {
                            showToast(getString(R.string.s_store_permissions));
                        }
                        mmkv.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                        mmkv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
                    }
                }
                break;
            default:
                break;
        }

    }

    @OnClick({R.id.tv_share_qr, R.id.tv_save, R.id.iv_graphic, R.id.al_graphic, R.id.tv_close_qr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share_qr:
                // Sharing reuses the saved card or captures it now, then hands the path from its
                // first "/" onward to the friend-picker screen with send type 11.
                if (TextUtils.isEmpty(savedPath)) {
                    Bitmap bitmap = BitmapUtils.captureView(llQr);
                    savedPath = BitmapUtils.saveBitmap(mActivity, bitmap);
                }
                Intent intent = new Intent(String.format("%1$s%2$s", AppConstants.appTag, ".SendFriendActivity.action.ENTER"));
                intent.putExtra("path", savedPath.substring(savedPath.indexOf("/")));
                intent.putExtra("sendType", 11);
                startActivity(intent);
                break;
            case R.id.iv_graphic:
            case R.id.al_graphic:
                // The knob and its track both toggle the server state.
                toggleQrState();
                break;
            case R.id.tv_save:
                // mmkv is assigned before the check, because applyPermission and the result
                // handler read it.
                mmkv = WrapperApplication.getDefaultMmkv();
                PermissionUtils.checkPermissions(getPackageManager(), 40, this, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            default:
                break;
        }
    }
}
