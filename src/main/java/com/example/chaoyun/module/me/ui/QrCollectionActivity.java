/*
 * Shows a collection QR code for the signed-in user and lets them save it as an image. initView
 * builds a QrVo from the launch type and the user id, adding the wallet id and name for the wallet
 * type. It serializes the QrVo with Gson and draws it into ivQr through ZXing. loadData posts a
 * user-info request, and the reply arrives in showContentView to fill the avatar and nickname. The
 * title icon, a long press on the QR panel and the save button all start the same storage
 * permission check with request code 40, and a grant opens a bottom dialog that captures llQr and
 * saves it. Denials are recorded in MMKV as a flag and a timestamp, and when app_verify is
 * non-zero those values suppress new prompts for a time window.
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
import com.example.chaoyun.util.ColorUtil;

import android.Manifest;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.example.chaoyun.module.me.vo.WalletVo;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.mmkv.MMKV;

import java.util.Hashtable;

import me.winds.widget.autolayout.BaseRelativeLayout;
import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

/**
 * Passed as the callback to PermissionUtils.checkPermissions; applyPermission and havePermission
 * are the overrides that react to request code 40.
 */
public class QrCollectionActivity extends WrapperStatusActivity<CommonPresenter> implements PermissionUtils.PermissionCallback {

    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.rl_title)
    public BaseRelativeLayout rl_title;
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    @BindView(R.id.iv_qr)
    public ImageView ivQr;
    @BindView(R.id.et_input_mgc_name)
    public TextView etInputMgcName;
    @BindView(R.id.iv_mgc_img)
    public SelectableRoundedImageView ivMgcImg;
    @BindView(R.id.ll_qr)
    public BaseRelativeLayout llQr;
    @BindView(R.id.tv_save_qr)
    public TextView tv_save_qr;
    @BindView(R.id.tv_wallet_name)
    public BaseTextView tv_wallet_name;
    /**
     * Assigned in each save trigger just before the permission check rather than in initView;
     * applyPermission and onRequestPermissionsResult read it, so a permission flow has to start
     * from one of those triggers.
     */
    public MMKV mmkv;
    /**
     * Compared against TYPE_WALLET in initView, and also copied into QrVo.type, so it becomes part
     * of the encoded QR payload.
     */
    public String typeChange;//传递过来的类型
    /**
     * Supplied only by createWalletIntent; launches through getIntent leave it null, which is why
     * the status-bar tint checks for null.
     */
    public WalletVo.BlockchainListDTO blockchainDto;
    public static final String TYPE_WALLET = "4";//钱包
    public static final String TYPE_ALT = "3";
    public String walletId;
    public String walletName;
    /**
     * Static, so the latest permission dialog is shared across instances; showPermissionDialog
     * cancels any previous one before replacing it.
     */
    public static AlertDialog alertDialog;

    /**
     * Launch intent carrying only the type; blockchainDto stays null, and initView takes the
     * wallet branch only when the type equals TYPE_WALLET.
     */
    public static Intent getIntent(Context context, String typeChange) {
        Intent intent = new Intent(context, QrCollectionActivity.class);
        intent.putExtra("typeChange", typeChange);
        return intent;
    }


    /**
     * Launch intent for a wallet QR; the entry travels as a Serializable extra under
     * "blockchainListDTO" and is read back with getSerializableExtra.
     */
    public static Intent createWalletIntent(Context context, String typeChange, WalletVo.BlockchainListDTO blockchainListDTO) {
        Intent intent = new Intent(context, QrCollectionActivity.class);
        intent.putExtra("typeChange", typeChange);
        intent.putExtra("blockchainListDTO", blockchainListDTO);
        return intent;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_qr_collection;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_qr_Collection));
        // Reads from getIntent() rather than the intent parameter; both factories store the type
        // under the "typeChange" key.
        typeChange = getIntent().getStringExtra("typeChange");
        blockchainDto = (WalletVo.BlockchainListDTO) getIntent().getSerializableExtra("blockchainListDTO");
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.solid));
        QrVo qrVo = new QrVo();
        qrVo.type = typeChange;
        // equals is called on the extra, so "typeChange" must be present. For the wallet type the
        // payload gains the wallet id and name, and the panel, label and title bar take the
        // entry's theme_color, which Color.parseColor requires in a form such as #RRGGBB or it
        // throws IllegalArgumentException.
        if (qrVo.type.equals(TYPE_WALLET)) {
            walletId = blockchainDto.qianbao_id;
            walletName = blockchainDto.qianbao_name;
            qrVo.qianbao_id = walletId;
            qrVo.qianbao_name = walletName;
            tv_wallet_name.setText(walletName);
            tv_wallet_name.setVisibility(View.VISIBLE);
            llQr.setBackground_color(Color.parseColor(blockchainDto.theme_color));
            tv_wallet_name.setBackground_color(Color.parseColor(blockchainDto.theme_color));
            rl_title.setBackground_color(Color.parseColor(blockchainDto.theme_color));
        } else {
            llQr.setBackground_color(Color.parseColor(ColorUtil.getThemeColor()));
            tv_wallet_name.setBackground_color(Color.parseColor(ColorUtil.getThemeColor()));
        }
        // Every payload carries the signed-in user's id and a fixed chat_id of "1"; Gson then
        // turns the whole QrVo into the JSON text that is encoded.
        qrVo.user_id = WrapperApplication.getUserInfo().user_id;
        qrVo.chat_id = "1";
        String json = new Gson().toJson(qrVo);
        // The bitmap is sized from ivQr's layout params, so the layout must give it fixed pixel
        // sizes; MATCH_PARENT and WRAP_CONTENT are negative constants and cannot size a bitmap.
        ivQr.setImageBitmap(createQrBitmap(json));

        // Returning true consumes the long press so it is not also handled as a click; mmkv is
        // assigned first because the permission callbacks read it.
        llQr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mmkv = WrapperApplication.getDefaultMmkv();
                PermissionUtils.checkPermissions(getPackageManager(), 40, QrCollectionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return true;
            }
        });
        tv_save_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mmkv = WrapperApplication.getDefaultMmkv();
                PermissionUtils.checkPermissions(getPackageManager(), 40, QrCollectionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        // Only the status-bar strip is tinted here, and only when a non-empty theme_color exists;
        // ImmersionBar then keeps light status-bar icons over that strip.
        if (blockchainDto != null && !TextUtils.isEmpty(blockchainDto.theme_color)) {
            statusBarView.setBackgroundColor(Color.parseColor(blockchainDto.theme_color));
        }
        com.gyf.immersionbar.ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(false).init();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // The reply comes back through showContentView, which binds the avatar and nickname.
        requestUserInfo();
    }

    @Override
    public void applyPermission(String[] permissionArr, int requestCode) {
        // With app_verify 0 the system request always goes ahead. Otherwise a stored denial flag
        // blocks the request and shows a toast instead, until more than
        // AppConfig.logRetentionMillis has passed since the stored denial time. With no flag set,
        // the request proceeds.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(mActivity, permissionArr, requestCode);
        } else {
            boolean aBoolean = mmkv.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            long time = mmkv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
            if (aBoolean) {
                if (System.currentTimeMillis() - time > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(mActivity, permissionArr, requestCode);
                } else {
                    //没有“存储”权限
                    showToast(getString(R.string.s_store_permissions));
                }
            } else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(mActivity, permissionArr, requestCode);
            }
        }
    }

    @Override
    public void havePermission(int requestCode) {
        // Path for a permission already held; it uses the same request code as
        // onRequestPermissionsResult, and both end in the save dialog.
        if (requestCode == 40) {
            showSaveImgDialog();
        }
    }

    /**
     * Encodes content in UTF-8 with QRCodeWriter at ivQr's layout size, then copies the BitMatrix
     * into an ARGB_8888 bitmap, opaque black for set modules and opaque white for the rest.
     * Returns null for null or empty content.
     */
    public Bitmap createQrBitmap(String content) {
        int width = ivQr.getLayoutParams().width;
        int height = ivQr.getLayoutParams().height;
        //判断内容是否为空
        if (content == null || "".equals(content) || content.length() < 1) {
            return null;
        }
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

        //生成二维矩阵,编码时指定大小
        BitMatrix matrix = null;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        //二维矩阵转为一维像素数组,也就是一直横着排了

        int[] pixels = new int[width * height];
        // Row-major packing: the module at (x, y) goes to index y*width+x. For example, with width
        // 300 the point (2, 1) lands at index 302.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        // The bitmap has the same width and height as the pixel array, so setPixels can use width
        // as the stride between rows.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        //通过像素数组生成bitmap,具体参考api
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // Turns off the presenter's dialog flag before posting.
        presenter.setNeedDialog(false);
        // showContentView matches this URL string to route the reply to bindUserInfo, so the two
        // strings must stay identical.
        presenter.postData("api/user/get_user_info.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().build(), UserInfoVo.class);
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo(UserInfoVo userInfo) {
        // TextData.getImageHead() is passed as the default image; the corners are then given
        // radius 4.
        ImageLoader.loadImageWithDefault(mActivity, ivMgcImg, userInfo.header_image, TextData.getImageHead());
        ViewRadiusHelper.setRadius(ivMgcImg, 4);
        etInputMgcName.setText(userInfo.nick_name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // isOk starts true and turns false at the first denied entry; an empty grantResults array
        // leaves it true.
        boolean isOk = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                isOk = false;
                break;
            }
        }
        if (requestCode == 40) {
            if (isOk) {
                showSaveImgDialog();
            } else {
                // On denial with app_verify 0, the settings dialog always appears. Otherwise the
                // dialog appears only if the last stored denial time is older than
                // AppConfig.logRetentionMillis, else a toast is shown. A first denial reads the
                // default time 0, so now minus 0 exceeds the window and the dialog is shown. The
                // flag and a fresh timestamp are stored afterwards, which lets applyPermission
                // skip the next request within the window.
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showPermissionDialog(getString(R.string.s_disabled_storage));
                } else {
                    if (System.currentTimeMillis() - mmkv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0) > AppConfig.logRetentionMillis) {
                        showPermissionDialog(getString(R.string.s_disabled_storage));
                    } else {
                        //没有“存储”权限
                        showToast(getString(R.string.s_store_permissions));
                    }
                    mmkv.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                    mmkv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
                }
            }
        }
    }


    /**
     * Keeps a single dialog in the static field; the positive button opens this app's system
     * details settings page through a "package:" URI. Both buttons cancel the dialog, and it is
     * not shown while the activity is finishing.
     */
    private void showPermissionDialog(String message) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        alertDialog = new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        alertDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                })
                .create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    private void showSavePictureDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_save_qr;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_save_picture:
//                           保存图片
                                QrCollectionActivity.this.showToast(BitmapUtils.saveView(QrCollectionActivity.this.mActivity, llQr));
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
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
        }.show();
    }


    /**
     * Bottom sheet that an outside touch cannot dismiss; saving captures llQr as a bitmap, passes
     * it to BitmapUtils.saveBitmap and shows the returned string as a toast before closing.
     */
    private void showSaveImgDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_save_img;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_save_img:
                                //                           保存图片
                                Bitmap bitmap = BitmapUtils.captureView(llQr);
                                QrCollectionActivity.this.showToast(BitmapUtils.saveBitmap(QrCollectionActivity.this.mActivity, bitmap));
                                dismiss();
                                break;
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_save_img, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
        }.show();
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Routes replies by URL substring; only the user-info reply is handled here, cast to the
        // UserInfoVo class requested in requestUserInfo.
        if (url.contains("api/user/get_user_info.html")) {
            bindUserInfo((UserInfoVo) vo);
        }
    }

    /**
     * Third save trigger, wired through the generated binding's click listener; it uses the same
     * request code 40 as the long press and the save button.
     */
    @OnClick(R.id.iv_title_right)
    public void onViewClicked() {
        mmkv = WrapperApplication.getDefaultMmkv();
        PermissionUtils.checkPermissions(getPackageManager(), 40, this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
