/*
 * Loads the invite advertising list from the server and shows the invitation code, the invited
 * count, a 200 x 200 QR bitmap built from the returned QR URL, and a 3D banner of poster pictures
 * with one indicator dot per poster. The selected banner page is kept in currentPosition. Tapping
 * save opens InvitationPosterDialog, which reads that position, the invite data and the QR bitmap
 * through the static accessors and sets shareLayout. The storage-permission callbacks then capture
 * shareLayout into an image and save it. When app_verify is nonzero, a denial is stored in MMKV
 * with a timestamp, and within AppConfig.logRetentionMillis of it a new request only shows a
 * toast.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.core.AppConfig;
import com.example.chaoyun.util.BitmapUtils;
import app.net.request.CategoryRequest;
import app.permission.PermissionUtils;
import app.permission.PermissionRequester;
import com.example.chaoyun.util.ClipboardUtils;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.InviteAdListVo;
import com.lzj.gallery.library.views.BannerViewPager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

public class InvitationPosterActivityV2 extends WrapperStatusActivity<CommonPresenter> implements PermissionUtils.PermissionCallback {


    @BindView(R.id.banner_3d)
    public BannerViewPager banner_3d;
    @BindView(R.id.tv_my_code)
    public TextView tvMyCode;
    @BindView(R.id.tv_successfully_invited)
    public BaseTextView tvSuccessfullyInvited;
    @BindView(R.id.tv_save)
    public BaseTextView tvSave;
    @BindView(R.id.ll_page_bto)
    public LinearLayout llPageBto;
    /**
     * Holds the same items as inviteData.adlist and is cleared and refilled on each list response.
     */
    public List<InviteAdListVo.AdlistBean> adItems=new ArrayList<>();
    public InviteAdListVo inviteData;
    //当前位置
    public int currentPosition=0;
    /**
     * One dot per ad, in adlist order, so index i matches banner page i.
     */
    public List<ImageView> indicatorViews=new ArrayList<>();
    /**
     * Null until the list response arrives, and then passed both to the banner and to the dialog's
     * QR image.
     */
    public Bitmap qrBitmap;
    /**
     * Holds the denial flag and denial time that applyPermission and onRequestPermissionsResult
     * share.
     */
    public  MMKV         kvStore;

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent savedIntent) {
        super.initView(savedInstanceState, titleView, savedIntent);
        titleView.setTitle(getString(R.string.s_generate_poster));
        kvStore = WrapperApplication.getDefaultMmkv();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent savedIntent) {
        requestInviteAdList();
    }
    private void requestInviteAdList() {
        presenter.setNeedDialog(false);
        presenter.postData("api/invite/get_invite_ad_list.html", new CategoryRequest().build(), null, InviteAdListVo.class);
    }
    @Override
    public int getViewLayout() {
        return R.layout.activity_invitation_poster_v2;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Responses are routed by a substring match on the request path, so only the invite-list
        // response reaches showInviteData.
        if (url.contains("api/invite/get_invite_ad_list.html")){
            inviteData= (InviteAdListVo) vo;
            showInviteData();
        }
    }



    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, InvitationPosterActivityV2.class);
        return i;
    }

    public static int getCurrentPosition(InvitationPosterActivityV2 activity) {
        return activity.currentPosition;
    }

    public static InviteAdListVo getInviteData(InvitationPosterActivityV2 activity) {
        return activity.inviteData;
    }

    public static Bitmap getQrBitmap(InvitationPosterActivityV2 activity) {
        return activity.qrBitmap;
    }

    //展示邀请信息
    private void showInviteData() {
        // Clearing first keeps adItems from collecting entries across repeated responses.
        adItems.clear();
        adItems.addAll(inviteData.adlist);
        tvMyCode.setText(inviteData.invitation_code);
        tvSuccessfullyInvited.setText(inviteData.invited_count);

        List<String> data = new ArrayList<>();
        String qrcode_url=inviteData.qrcode_url;
        //生成一张二维码图片
        qrBitmap = BitmapUtils.syncEncodeQRCode(qrcode_url, 200, 200,true);
        for (int i = 0; i < inviteData.adlist.size(); i++) {
            data.add(inviteData.adlist.get(i).picture);
            // Each ad's url is replaced with the one shared QR URL, so every poster carries the
            // same invite link.
            inviteData.adlist.get(i).url= qrcode_url;
            // Dots are created in the same loop as the picture list, which keeps their count and
            // order equal to the banner pages.
            ImageView imageView=createIndicator(i);
            indicatorViews.add(imageView);
            llPageBto.addView(imageView);
        }
        //三维banner
        banner_3d.initBanner(data, true,qrBitmap)
                .addPageMargin(10, 70)
                .addRoundCorners(10)
                .finishConfig()
                .addBannerListener(new BannerViewPager.OnClickBannerListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Stored so that the dialog opens on the poster the user is viewing.
                        currentPosition=position;
                        Log.i("zhbsss",""+position);
                        // With three ads and position 1, dot 1 gets carousel_s and dots 0 and 2
                        // get carousel_n.
                        for (int i = 0; i < indicatorViews.size(); i++) {
                            if (i==position){
                                indicatorViews.get(i).setImageResource(R.mipmap.carousel_s);
                            }else {
                                indicatorViews.get(i).setImageResource(R.mipmap.carousel_n);
                            }
                        }
                    }

                    @Override
                    public void onBannerClick(int position) {
                        Log.i("test", "--------------00x1");
                    }
                });
    }

    @OnClick({2131299200, R.id.ll_copys, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_copys:
                //点击复制
                ClipboardUtils.copy(tvMyCode.getText().toString());
                break;
            case R.id.tv_save:
                showToast(getString(R.string.f_generating_images));
                // The dialog reads inviteData, currentPosition and qrBitmap, so it depends on the
                // list response having arrived.
                showPosterDialog();
                break;
        }
    }

    private void showPosterDialog() {
        InvitationPosterDialog   dialog = new InvitationPosterDialog( this,mActivity);
        dialog.show();
    }

    //创建底部横向指示小圆点
    private ImageView createIndicator(int position) {
        ImageView imageView = new ImageView(mActivity);
        // A 10 x 10 px dot with a 12 px right gap, before DimenUtils.adapt scales it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
        layoutParams.rightMargin = 12;
        imageView.setLayoutParams(layoutParams);
        // Only position 0 starts selected, matching the initial currentPosition of 0.
        imageView.setImageResource(position == 0 ? R.mipmap.carousel_s : R.mipmap.carousel_n);
        //修改着色
        imageView.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        DimenUtils.adapt(imageView);
        return imageView;
    }

    /**
     * Assigned by InvitationPosterDialog.help. havePermission captures this view, so the dialog
     * must have been shown before the permission result arrives.
     */
    public RelativeLayout     shareLayout;

    /**
     * Static, so the dialog is built once and reused across calls. onDestroy dismisses it and
     * clears it so that the next build uses a live activity.
     */
    public static AlertDialog storageDialog;

    public static AlertDialog settingsDialog;
    private void showSettingsDialog(String msg) {
        if (settingsDialog != null) {
            settingsDialog.cancel();
        }
        settingsDialog = new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        startActivity(intent);
                        getSettingsDialog().cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSettingsDialog().cancel();
                    }
                }).create();
        settingsDialog.show();
    }

    public static AlertDialog getSettingsDialog() {
        return settingsDialog;
    }

    public static AlertDialog getStorageDialog() {
        return storageDialog;
    }

    @Override
    public void onDestroy() {
        if (storageDialog != null) {
            storageDialog.dismiss();
            // Setting it to null makes showStoragePermissionDialog build a new dialog on the
            // activity's next instance.
            storageDialog = null;
        }
        super.onDestroy();
    }
    private void showStoragePermissionDialog() {
        // Built only on first use. Later calls just show the existing dialog.
        if (storageDialog == null) {
            storageDialog = new AlertDialog.Builder(mActivity)
                    .setMessage(getString(R.string.s_storage_permission))
                    .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is cancelled before the app-details settings screen
                            // opens, so it does not remain over the settings return.
                            getStorageDialog().cancel();
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getStorageDialog().cancel();
                        }
                    }).create();
        }
        storageDialog.show();
    }


    @Override
    public void applyPermission(
            String[] permissions, int requestCode
    )
    {
        // When app_verify is 0, every call goes straight to the system request and the stored
        // denial record is ignored.
        if( WrapperApplication.getConfigs().
                app_verify ==
                0 )
        {
            new PermissionRequester
            ();
            PermissionRequester.requestPermissions(mActivity, permissions, requestCode );
        }else{
            // Both values are written by onRequestPermissionsResult. The defaults, false and 0,
            // mean that no denial has been recorded.
            boolean WRITE_EXTERNAL_STORAGE_STR =  kvStore.decodeBool( "WRITE_EXTERNAL_STORAGE_STR", false );
            long WRITE_EXTERNAL_STORAGE_STR_TIME =
                    kvStore.decodeLong( "WRITE_EXTERNAL_STORAGE_STR_TIME", 0L );
            // With a denial recorded at time T, a call later than T plus logRetentionMillis asks
            // the system again. Any call at or before that only shows the s_store_permissions
            // toast.
            if(WRITE_EXTERNAL_STORAGE_STR){
                //校验时间
                if( System
                        .currentTimeMillis() -
                        WRITE_EXTERNAL_STORAGE_STR_TIME > AppConfig.logRetentionMillis
                ){
                    new PermissionRequester
                    ();
                    PermissionRequester.requestPermissions(mActivity, permissions, requestCode );
                }else{
                    showToast(getString( R.string.s_store_permissions ));
                }
            }else{
                new PermissionRequester
                ();
                PermissionRequester.requestPermissions(mActivity, permissions, requestCode );
            }
        }
    }



    @Override
    public void havePermission(int requestCode) {
        // The toast shows whatever text saveBitmap returns for the captured image.
        Bitmap bitmap = BitmapUtils.captureView(
                shareLayout );
        showToast(BitmapUtils.saveBitmap(
                mActivity , bitmap ));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull  String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denied result counts as a denial. An empty grantResults array leaves
        // hasPermission true and goes to the granted path.
        boolean hasPermission = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                hasPermission = false;
                break;
            }
        }
        if (hasPermission) {
            // 用户已授予权限
            kvStore.encode("WRITE_EXTERNAL_STORAGE_STR", false);
            kvStore.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
            // Request code 33 is the same code that PosterDialogClickListener passes when the
            // check starts.
            havePermission(33);
        } else {
            // 用户拒绝了权限
            if (WrapperApplication.getConfigs().
                    app_verify ==
                    0 ) {
                showStoragePermissionDialog();
            }else{
                // This compares against the previous denial time, read before the update below. On
                // a first denial the stored 0 makes the difference the full current time, so the
                // settings dialog is shown.
                if(
                        System
                                .currentTimeMillis() -
                                kvStore.decodeLong( "WRITE_EXTERNAL_STORAGE_STR_TIME", 0L )
                                > AppConfig.logRetentionMillis
                )
                {
                    showStoragePermissionDialog();
                }else{
                    showToast(getString( R.string.s_store_permissions ));
                }
                // Records this denial and its time, which starts a new window that applyPermission
                // checks.
                kvStore.encode( "WRITE_EXTERNAL_STORAGE_STR" , true );
                kvStore.encode(  "WRITE_EXTERNAL_STORAGE_STR_TIME" ,  System
                        .currentTimeMillis() );
            }
        }
    }

}
