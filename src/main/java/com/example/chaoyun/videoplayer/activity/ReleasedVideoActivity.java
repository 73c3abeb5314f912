/*
 * Screen for publishing a short video: the user picks a video, a title, a category, a location, an
 * optional promotion link and an optional red envelope, and every choice is written into the
 * releasedVideo object. At load the activity fetches the OSS configuration, decodes its endpoint
 * and bucket and builds an OssService; the release button validates the form and uploads the video
 * file under a generated object name, and the upload callbacks then post the metadata with that
 * name. When a red envelope is set but no pay password is known, submission detours through a
 * payment-info request and a six-digit password dialog, which restarts validation. Every
 * successful server reply arrives in showContentView and is routed by request path. Location comes
 * from the app config, from LocationCache, or from a single live fix that runs after location
 * permission is granted.
 */
package com.example.chaoyun.videoplayer.activity;

import app.core.AppConfig;
import app.core.CertificationNavigator;
import app.core.LocationCache;
import app.model.IntPair;
import app.video.ui.LoginHandler;
import app.video.ui.listener.VideoPlayerListener;
import app.oss.OssUploadHandler;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.media.picker.core.util.UriUtils;
import app.net.request.ApiResult;
import app.permission.PermissionRequester;
import com.example.chaoyun.util.BitmapUtils;
import com.example.chaoyun.util.KeyboardHelper;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperPickerActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.home.vo.TzRedPayInfoVo;
import com.example.chaoyun.service.OssService;
import com.example.chaoyun.videoplayer.adapter.LinkAdapter;
import com.example.chaoyun.videoplayer.adapter.SelectedAdapter;
import com.example.chaoyun.videoplayer.bean.LinkVo;
import com.example.chaoyun.videoplayer.event.SelectedConnection;
import com.example.chaoyun.videoplayer.event.UserEvent;
import com.example.chaoyun.videoplayer.view.WheelViewCityDialog;
import com.example.chaoyun.videoplayer.vo.OssConfig;
import com.example.chaoyun.videoplayer.vo.ReleasedVideoVo;
import com.example.chaoyun.videoplayer.vo.SubmitVideoVo;
import com.example.chaoyun.videoplayer.vo.VideoConfigVo;
import com.example.chaoyun.videoplayer.vo.VideoVo;
import com.example.chaoyun.widget.MyCircleProgress;
import com.joooonho.SelectableRoundedImageView;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mmkv.MMKV;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发布视频
 */
public class ReleasedVideoActivity extends WrapperPickerActivity<LoginHandler> implements WheelViewCityDialog.OnCityPickedListener, TencentLocationListener, LocationSource, PermissionUtils.PermissionCallback, VideoPlayerListener {

    /**
     * First item of the last picker result; the preview tap hands it to previewMediaItem and the
     * close button clears it.
     */
    public LocalMedia selectedMedia;
    /**
     * Path or URI string of the chosen video, taken from the cut, original, compressed or real
     * path in onMediaSelected.
     */
    public String videoPath;
    /**
     * Holds every form value sent to the server; dialogs, the picker, location callbacks and
     * activity results all write into this one object, and the submit methods read from it.
     */
    public ReleasedVideoVo releasedVideo = new ReleasedVideoVo();
    /**
     * Category list from the server; null until the first category request returns, which is why
     * the category tap fetches first and the reply opens the dialog.
     */
    public VideoVo categoryVo;
    /**
     * Built on first use and then reused, so the category adapter and its selection survive
     * between openings.
     */
    public BaseDialog selectedCategoryDialog;
    /**
     * Static so the button listeners inside showPermissionDialog can cancel the dialog they belong
     * to; each call replaces it.
     */
    public static AlertDialog currentDialog;
    public BaseDialog fillInLinkDialog;
    /**
     * Default MMKV store; holds the last location fix and the denial flag and time used to
     * throttle location permission requests.
     */
    public MMKV keyValueStore;

    /**
     * Feature switches passed in through getStartIntent; initView dereferences it straight away,
     * so the extra must be present.
     */
    public VideoConfigVo videoConfig;

    public View layoutContent;
    public View layoutBottom;
    public KeyboardHelper keyboardHelper;
    /**
     * Height of the bottom bar, scaled through DimenUtils after the first layout pass; compared
     * with the keyboard height to decide between hiding the bar and shifting the content.
     */
    public int contentHeight;
    /**
     * True while the link-name input has focus; only then does the keyboard listener change the
     * layout.
     */
    public boolean chooseLinkFocused;
    public LinkAdapter linkAdapter;
    public ConfigsVo configsVo;

    public SupportMapFragment supportMapFragment;
    /**
     * Created in setupMap and set back to null in deactivate once the first fix arrives.
     */
    public TencentLocationManager locationManager;
    public TencentLocationRequest locationRequest;
    public LocationSource.OnLocationChangedListener locationChangedListener;
    public TencentMap tencentMap;
    public FragmentManager fragmentManager;

    /**
     * Created lazily by updateUploadProgress and reused for every later upload.
     */
    public BaseDialog uploadProgressDialog;
    /**
     * Taken from the progress dialog's layout in its help method; stays null until that has run.
     */
    public MyCircleProgress progressView;

    /**
     * Reply of the red envelope payment-info request; showPayPasswordDialog reads its total, fee
     * and rate.
     */
    public TzRedPayInfoVo redPayInfo;
    /**
     * Latest text of the password field; it is copied into releasedVideo.pay_password only when
     * six characters have been entered.
     */
    public String payPassword;
    public EditText payPasswordInput;

    public OssService ossService;
    /**
     * Receives the cover preview and the file details before each upload, and is also handed to
     * OssService.
     */
    public OssUploadHandler uploadHelper;
    /**
     * Decoded from the OSS config reply; it must be set before createOssService runs, because that
     * method reads this field and not a parameter.
     */
    public String ossBucketName;
    public String ossEndpoint;
    /**
     * A dot plus the MIME subtype of the picked video, appended to the uploaded object name.
     */
    public String videoExtension;
    /**
     * Null until the OSS config reply arrives; checkVideoLimits falls back to a limit of 180 while
     * it is null.
     */
    public OssConfig ossConfig;
    /**
     * Object name of the last upload; submitVideoConfig sends it as video_name in place of the
     * video file itself.
     */
    public String videoName;

    @BindView(R.id.vp_tv_video_classification)
    public TextView vpTvVideoClassification;
    @BindView(R.id.vp_ll_s_link_collect)
    public LinearLayout vpLlSLinkCollect;
    @BindView(R.id.vp_tv_link_type)
    public TextView vpTvLinkType;
    @BindView(R.id.vp_tv_promote_links)
    public TextView vpTvPromoteLinks;
    @BindView(R.id.vp_tv_add_position)
    public TextView vpTvAddPosition;
    @BindView(R.id.vp_et_input_video_title)
    public EditText vpEtInputVideoTitle;
    @BindView(R.id.vp_tv_choose_link)
    public TextView vpTvChooseLink;
    @BindView(R.id.vp_iv_video)
    public SelectableRoundedImageView vpIvVideo;
    @BindView(R.id.vp_ll_video)
    public LinearLayout vpLlVideo;
    @BindView(R.id.vp_ll_selected_img)
    public LinearLayout vpLlSelectedImg;
    @BindView(R.id.tv_video_red_choose_link)
    public TextView tv_video_red_choose_link;
    @BindView(R.id.ll_video_red_set)
    public LinearLayout ll_video_red_set;
    @BindView(R.id.rl_play)
    public RelativeLayout rlPlay;
    @BindView(R.id.vp_im_video)
    public ImageView vpImVideo;
    @BindView(R.id.vp_ll_video2)
    public RelativeLayout vpLlVideo2;

    @BindView(R.id.vp_tv_input_title)
    public TextView vpTvInputTitle;
    @BindView(R.id.mRecyclerView_link)
    public RecyclerView mRecyclerViewLink;
    @BindView(R.id.vp_et_input_choose_link)
    public EditText vpEtInputChooseLink;

    @BindView(R.id.vp_ll_input_link)
    public LinearLayout vpLLinputLink;
    @BindView(R.id.tv_input_link)
    public TextView tvInputlink;

    /**
     * Moves the layout out of the keyboard's way only for the link-name field; for any other input
     * the layout stays as it is until the keyboard hides.
     */
    public KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            if (chooseLinkFocused) {
                // If the bar is taller than the keyboard, hiding the bar is enough. Otherwise the
                // content gets a negative top margin: contentHeight 300 and keyboard 800 give a
                // top margin of -500.
                if (contentHeight > keyboardHeight) {
                    layoutBottom.setVisibility(View.GONE);
                } else {
                    int topMargin = contentHeight - keyboardHeight;
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
                    layoutParams.topMargin = topMargin;
                    layoutContent.setLayoutParams(layoutParams);
                }

            }
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            // Undoes whichever change onKeyboardShown made; setLayoutParams is skipped when the
            // margin is already zero.
            if (layoutBottom.getVisibility() != View.VISIBLE) {
                layoutBottom.setVisibility(View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                layoutContent.setLayoutParams(layoutParams);
            }
        }
    };


    /**
     * Runs only after havePermission has confirmed location permission. Registering this activity
     * as the map's location source makes the map call activate, which starts the updates
     * configured here.
     */
    private void setupMap() {
        fragmentManager = getSupportFragmentManager();
        supportMapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_frag);
        tencentMap = supportMapFragment.getMap();

        locationManager = TencentLocationManager.getInstance(mActivity);
        locationManager.setCoordinateType(1);
        // 创建定位请求
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(4);
        locationRequest.setAllowGPS(true);
        // Interval between updates in milliseconds; only the first fix takes effect, because
        // onLocationChanged calls deactivate.
        locationRequest.setInterval(3000);
        tencentMap.setLocationSource(this);
        // 显示定位蓝点
        tencentMap.setMyLocationEnabled(true);

    }

    /**
     * The extra key must match the one initView reads back.
     */
    public static Intent getStartIntent(Context context, VideoConfigVo videoConfigVo) {
        return new Intent(context, ReleasedVideoActivity.class).putExtra("videoConfigVo", videoConfigVo);
    }

    /**
     * 删除媒体库中的文件并通知媒体扫描
     */
    private void deleteMediaFile(String path) {
        ContentResolver contentResolver = getContentResolver();
        boolean deleted = false;
        // Finds the media-store row whose _data column equals the path, first among images and
        // then among videos, and deletes that row by id; deleted is true only when exactly one row
        // was removed.
        Cursor cursor = MediaStore.Images.Media.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{path}, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            deleted = getContentResolver().delete(uri, null, null) == 1;
        } else {
            Cursor videoCursor = MediaStore.Images.Media.query(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, "_data=?", new String[]{path}, null);
            if (videoCursor.moveToFirst()) {
                long id = videoCursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                deleted = getContentResolver().delete(uri, null, null) == 1;
            }
        }
        Log.i("devresult", "" + deleted);
        // A media scanner broadcast for the path is sent whatever the outcome of the delete.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
    }

    /**
     * Cleared when the user picks a city by hand; while it is true, submission attaches the stored
     * longitude and latitude.
     */
    public boolean useCurrentLocation = true;//开启权限获取经纬度信息的  详细位置

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_release));

        keyValueStore = WrapperApplication.getDefaultMmkv();
        configsVo = WrapperApplication.getConfigs();
        videoConfig = (VideoConfigVo) getIntent().getSerializableExtra("videoConfigVo");

        // Location label priority: the city from the app config, then LocationCache, and only when
        // neither is available a location permission check with request code 36, which leads on to
        // a live fix.
        if (!TextUtils.isEmpty(configsVo.local_city) && !TextUtils.isEmpty(configsVo.local_province)) {
            vpTvAddPosition.setText(String.format("%1$s %2$s", configsVo.local_province, configsVo.local_city));
            releasedVideo.province_code = configsVo.local_province_code;
            releasedVideo.city_code = configsVo.local_city_code;
        } else {
            if (LocationCache.hasValidLocation()) {
                vpTvAddPosition.setText(String.format("%1$s %2$s", LocationCache.getProvince(), LocationCache.getCity()));
                releasedVideo.province_code = configsVo.local_province_code;
                releasedVideo.city_code = LocationCache.getCityCode();
            } else {
                PermissionUtils.checkPermissions(mActivity.getPackageManager(), 36, this, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }


        // The red envelope row shows only when open_adver_hb is 1 and at least one of show_lq_hb
        // or show_tz_hb is 1; showRedEnvelopeDialog uses the same two flags for its two options.
        if (videoConfig.open_adver_hb == 1 && (videoConfig.show_lq_hb == 1 || videoConfig.show_tz_hb == 1)) {
            ll_video_red_set.setVisibility(View.VISIBLE);
        } else {
            ll_video_red_set.setVisibility(View.GONE);
        }


        layoutContent = findViewById(R.id.layout_content);
        layoutBottom = findViewById(R.id.layout_bottom);
        // The helper reports keyboard show and hide with a height, which drives keyboardListener
        // above.
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.init();
        keyboardHelper.setKeyboardListener(keyboardListener);
        // Posted so the height is read after layout has run; before that getHeight would return
        // zero.
        layoutBottom.post(new Runnable() {
            @Override
            public void run() {
                contentHeight = DimenUtils.scaleHeight(layoutBottom.getHeight());
            }
        });


        // Tracks focus for the keyboard listener, which reacts only while this field is focused.
        vpEtInputChooseLink.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i("devk", "1 t");
                    chooseLinkFocused = true;
                } else {
                    chooseLinkFocused = false;
                    Log.i("devk", "1 f");
                }
            }
        });
        //获取视频描述
        vpEtInputVideoTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length against a limit of 30, so 12 characters display as 12/30; an
                // empty field clears the counter. The limit itself is not enforced here.
                String etInput = s.toString();
                if (!TextUtils.isEmpty(etInput)) {
                    vpTvInputTitle.setText(String.format("%1$s/30", etInput.length()));
                } else {
                    vpTvInputTitle.setText("");
                }
            }
        });

        // Builds the link-type choices from a string array with the first one preselected; a tap
        // stores position + 1 as extend_icon, the same 1-based codes showLinkTypeDialog sets.
        List<LinkVo> linkVos = new ArrayList<>();
        String[] linkStr = ResourceUtils.getStringArray(R.array.s_vp_link);
        for (int i = 0; i < linkStr.length; i++) {
            LinkVo linkVo = new LinkVo();
            linkVo.name = linkStr[i];
            linkVo.isSelected = i == 0;
            linkVos.add(linkVo);
        }

        //链接
        linkAdapter = new LinkAdapter();
        mRecyclerViewLink.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerViewLink.setAdapter(linkAdapter);
        linkAdapter.setOnItemClickListener((adapter, view, position) -> {
            linkAdapter.setSelectedPosition(position);
            releasedVideo.extend_icon = position + 1;
        });
        linkAdapter.setNewInstance(linkVos);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Fetches the OSS config without a loading dialog; its reply in showContentView builds the
        // upload service, and until it arrives release stops with a configuration error toast.
        presenter.setNeedDialog(false);
        presenter.postData("api/o_s_s_config/get_oss_config.html", new CategoryRequest().build(), null, OssConfig.class);
    }

    /**
     * Asks the server for the charge of the current red envelope settings; the reply opens the pay
     * password dialog.
     */
    private void requestRedPayInfo() {
        String url = "api/v181.news/get_red_pay_info.html";
        presenter.postData(url, new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("hb_money", releasedVideo.hb_money)
                        .put("hb_mode", releasedVideo.hb_mode)
                        .put("hb_num", releasedVideo.hb_num)
                        .put("hb_type", releasedVideo.hb_type)
                        .build(), TzRedPayInfoVo.class);
    }

    /**
     * Validates exactly like validateAndSubmit, then posts the cover and the video as files in one
     * request with a loading dialog, without uploading to OSS first.
     */
    private void submitVideo() {
        if (TextUtils.isEmpty(releasedVideo.cover_image) || TextUtils.isEmpty(releasedVideo.video_file)) {
            showToast("请选择视频");
            return;
        }
        releasedVideo.description = vpEtInputVideoTitle.getText().toString();
        if (TextUtils.isEmpty(releasedVideo.description)) {
            showToast("请输入视频标题");
            return;
        }
        if (releasedVideo.category_id == -1) {
            showToast("请选择视频分类");
            return;
        }

        // For a custom link the name and URL are read from the screen at validation time, not when
        // they were typed.
        if (releasedVideo.extend_mode == 2) {
            releasedVideo.extend_title = vpEtInputChooseLink.getText().toString();
            if (TextUtils.isEmpty(releasedVideo.extend_title)) {
                showToast("输入链接名称");
                return;
            }

            releasedVideo.extend_url = vpTvChooseLink.getText().toString();
            if (TextUtils.isEmpty(releasedVideo.extend_url)) {
                showToast("请填写链接");
                return;
            }
        }

        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        params.put("description", releasedVideo.description);
        params.put("category_id", releasedVideo.category_id);
        params.put("cover_image", new File(releasedVideo.cover_image));
        params.put("video_file", new File(releasedVideo.video_file));
        params.put("category_id", releasedVideo.category_id);
        params.put("province_code", releasedVideo.province_code);
        params.put("city_code", releasedVideo.city_code);
        params.put("extend_mode", releasedVideo.extend_mode);
        // Only the fields for the chosen mode are sent: external_id for favorites, title and URL
        // for a custom link; extend_icon is sent in every case.
        if (releasedVideo.extend_mode == 1) {
            params.put("external_id", releasedVideo.external_id);
        } else if (releasedVideo.extend_mode == 2) {
            params.put("extend_title", releasedVideo.extend_title);
            params.put("extend_url", releasedVideo.extend_url);
        }
        params.put("extend_icon", releasedVideo.extend_icon);

        // Reads the video's pixel size. A rotation of 90 means the stored frame is sideways, so
        // width and height are swapped: 1920x1080 with rotation 90 is sent as 1080x1920. Any other
        // rotation value passes through unchanged.
        MediaMetadataRetriever metaRiever = new MediaMetadataRetriever();
        metaRiever.setDataSource(releasedVideo.video_file);
        String string = metaRiever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = metaRiever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        Log.i("devwh", "wid" + string + "hei" + height);
        String value = metaRiever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // 旋转 90 度时宽高互换
        if ("90".equals(value)) {
            params.put("video_width", height);
            params.put("video_height", string);
        } else {
            params.put("video_width", string);
            params.put("video_height", height);
        }
        // With a red envelope but no password yet, nothing is sent: the payment-info request
        // starts the password flow, which later runs validation again.
        if (releasedVideo.has_hb == 1) {
            params.put("has_hb", releasedVideo.has_hb);
            params.put("hb_mode", releasedVideo.hb_mode);
            params.put("hb_money", releasedVideo.hb_money);
            params.put("hb_num", releasedVideo.hb_num);
            params.put("hb_remark", releasedVideo.hb_remark);
            params.put("hb_time_len", releasedVideo.hb_time_len);
            params.put("pay_password", releasedVideo.pay_password);
            params.put("hb_type", releasedVideo.hb_type);
            if (TextUtils.isEmpty(releasedVideo.pay_password)) {
                requestRedPayInfo();
                return;
            }
        }

        // Coordinates are read back from the last fix that onLocationChanged stored in MMKV, not
        // from releasedVideo.
        if (useCurrentLocation) {
            params.put("longitude", keyValueStore.decodeDouble("longitude"));
            params.put("latitude", keyValueStore.decodeDouble("latitude"));
        }

        presenter.setNeedDialog(true);
        presenter.postData("api/v181.video/submit_video.html", CertificationNavigator.getHeaders(), params, SubmitVideoVo.class);
    }

    /**
     * Entry point for the release button and for the password dialog. Checks run in order and stop
     * at the first failure with a toast: a video is chosen, the title is not empty, category_id is
     * not -1, and for extend_mode 2 both a link name and a URL are present; only then does the
     * upload start.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(releasedVideo.cover_image) || TextUtils.isEmpty(releasedVideo.video_file)) {
            showToast("请选择视频");
            return;
        }
        releasedVideo.description = vpEtInputVideoTitle.getText().toString();
        if (TextUtils.isEmpty(releasedVideo.description)) {
            showToast("请输入视频标题");
            return;
        }
        if (releasedVideo.category_id == -1) {
            showToast("请选择视频分类");
            return;
        }

        if (releasedVideo.extend_mode == 2) {
            releasedVideo.extend_title = vpEtInputChooseLink.getText().toString();
            if (TextUtils.isEmpty(releasedVideo.extend_title)) {
                showToast("输入链接名称");
                return;
            }

            releasedVideo.extend_url = vpTvChooseLink.getText().toString();
            if (TextUtils.isEmpty(releasedVideo.extend_url)) {
                showToast("请填写链接");
                return;
            }
        }
        startUpload();
    }

    /**
     * Needs categoryVo to be loaded. Save copies the adapter's selected id and name into the form;
     * closing keeps the previous choice.
     */
    private void showCategoryDialog() {
        if (selectedCategoryDialog == null) {
            selectedCategoryDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {

                    RecyclerView mRecyclerViewCl = helper.getView(R.id.vp_mRecyclerView_cl);
                    SelectedAdapter selectedAdapter = new SelectedAdapter();
                    mRecyclerViewCl.setLayoutManager(new GridLayoutManager(ReleasedVideoActivity.this.mActivity, 3));
                    mRecyclerViewCl.setAdapter(selectedAdapter);
                    selectedAdapter.setNewInstance(categoryVo.data);
                    selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            selectedAdapter.setSelectedPosition(position);
                        }
                    });

                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.vp_iv_close) {
                                dismiss();
                            } else if (v.getId() == R.id.vp_tv_save) {
                                releasedVideo.category_id = selectedAdapter.getSelectedCategoryId();
                                vpTvVideoClassification.setText(selectedAdapter.getSelectedCateName());
                                dismiss();
                            }
                        }
                    }, R.id.vp_iv_close, R.id.vp_tv_save);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    // Fixed-size centered dialog, closable by tapping outside.
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(650), Gravity.CENTER);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.vp_dialog_selected_fl;
                }


            };
        }
        selectedCategoryDialog.show();
    }


    /**
     * Runs from onCacheStart once the upload callbacks report in. Builds the same fields as
     * submitVideo but sends video_name, the uploaded object name, instead of the video file; the
     * cover image is still sent as a file.
     */
    private void submitVideoConfig() {
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        params.put("description", releasedVideo.description);
        params.put("category_id", releasedVideo.category_id);
        params.put("cover_image", new File(releasedVideo.cover_image));
        params.put("video_name", videoName);
        params.put("category_id", releasedVideo.category_id);
        params.put("province_code", releasedVideo.province_code);
        params.put("city_code", releasedVideo.city_code);
        params.put("extend_mode", releasedVideo.extend_mode);
        if (releasedVideo.extend_mode == 1) {
            params.put("external_id", releasedVideo.external_id);
        } else if (releasedVideo.extend_mode == 2) {
            params.put("extend_title", releasedVideo.extend_title);
            params.put("extend_url", releasedVideo.extend_url);
        }
        params.put("extend_icon", releasedVideo.extend_icon);

        MediaMetadataRetriever metaRiever = new MediaMetadataRetriever();
        metaRiever.setDataSource(releasedVideo.video_file);
        String string = metaRiever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = metaRiever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        Log.i("devwh", "wid" + string + "hei" + height);
        String value = metaRiever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // 旋转 90 度时宽高互换
        if ("90".equals(value)) {
            params.put("video_width", height);
            params.put("video_height", string);
        } else {
            params.put("video_width", string);
            params.put("video_height", height);
        }
        if (releasedVideo.has_hb == 1) {
            params.put("has_hb", releasedVideo.has_hb);
            params.put("hb_mode", releasedVideo.hb_mode);
            params.put("hb_money", releasedVideo.hb_money);
            params.put("hb_num", releasedVideo.hb_num);
            params.put("hb_remark", releasedVideo.hb_remark);
            params.put("hb_time_len", releasedVideo.hb_time_len);
            params.put("pay_password", releasedVideo.pay_password);
            params.put("hb_type", releasedVideo.hb_type);
            // Same password detour as in submitVideo; the password dialog then calls
            // validateAndSubmit, which starts a new upload under a new object name before this
            // method runs again.
            if (TextUtils.isEmpty(releasedVideo.pay_password)) {
                requestRedPayInfo();
                return;
            }
        }

        if (useCurrentLocation) {
            params.put("longitude", keyValueStore.decodeDouble("longitude"));
            params.put("latitude", keyValueStore.decodeDouble("latitude"));
        }

        // No loading dialog here; the upload progress dialog has just been dismissed in
        // onCacheStart.
        presenter.setNeedDialog(false);
        presenter.postData("api/o_s_s_config/submit_video.html", CertificationNavigator.getHeaders(), params, SubmitVideoVo.class);
    }

    /**
     * The reply is handled in showContentView, which stores categoryVo and opens the category
     * dialog.
     */
    private void requestCategoryList() {
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        presenter.setNeedDialog(false);
        presenter.postData("api/video/get_category_list.html", CertificationNavigator.getHeaders(), params, VideoVo.class);
    }

    /**
     * Built once and cached like the category dialog. Save rejects an empty link, puts it into
     * vpTvChooseLink, which validation later reads as extend_url, and hides the keyboard before
     * closing.
     */
    private void showFillInLinkDialog() {

        if (fillInLinkDialog == null) {
            fillInLinkDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {

                    EditText vpEtFillInLink = helper.getView(R.id.vp_et_fill_in_link);
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.vp_iv_close) {
                                dismiss();
                            } else if (v.getId() == R.id.vp_tv_save) {
                                String link = vpEtFillInLink.getText().toString();
                                if (TextUtils.isEmpty(link)) {
                                    ReleasedVideoActivity.this.showToast(ReleasedVideoActivity.this.getString(R.string.s_please_fill_in_link));
                                    return;
                                }
                                vpTvChooseLink.setText(link);
                                InputMethodManager inputMethodManager = (InputMethodManager) ReleasedVideoActivity.this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(vpEtFillInLink.getWindowToken(), 0);
                                dismiss();
                            }
                        }
                    }, R.id.vp_iv_close, R.id.vp_tv_save);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(460), Gravity.CENTER);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.vp_dialog_fill_in_link;
                }
            };
        }
        fillInLinkDialog.show();
    }

    /**
     * Chooses how a link is promoted: favorites sets extend_mode 1 and hides the name input,
     * custom link sets extend_mode 2 and shows it. Both clear the current link text so a value
     * from the other mode is not carried over. The custom option is hidden when open_video_link is
     * 0.
     */
    private void showPromoteDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                if (videoConfig.open_video_link == 0) {
                    helper.setVisible(R.id.vp_tv_custom_link, false);
                }
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.vp_tv_favorites) {
                            releasedVideo.extend_mode = 1;
                            vpTvPromoteLinks.setText(ReleasedVideoActivity.this.getString(R.string.s_favorites));
                            tvInputlink.setText(ReleasedVideoActivity.this.getString(R.string.s_choose_link));
                            vpTvChooseLink.setHint(ReleasedVideoActivity.this.getString(R.string.s_choose_links));
                            vpLLinputLink.setVisibility(View.GONE);
                            vpTvChooseLink.setText("");
                            dismiss();
                        } else if (v.getId() == R.id.vp_tv_custom_link) {
                            releasedVideo.extend_mode = 2;
                            vpTvPromoteLinks.setText(ReleasedVideoActivity.this.getString(R.string.s_custom_link));
                            tvInputlink.setText(ReleasedVideoActivity.this.getString(R.string.s_fill_in_links));
                            vpTvChooseLink.setHint(ReleasedVideoActivity.this.getString(R.string.s_fill_in_link));
                            vpLLinputLink.setVisibility(View.VISIBLE);
                            vpTvChooseLink.setText("");
                            dismiss();
                        } else if (v.getId() == R.id.vp_tv_cancel) {
                            dismiss();
                        }
                    }
                }, R.id.vp_tv_favorites, R.id.vp_tv_custom_link, R.id.vp_tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.vp_dialog_promote;
            }
        }.show();
    }

    /**
     * Sets extend_icon to 1, 2 or 3 for common, goods or stores links, replacing any choice made
     * earlier in the link grid.
     */
    private void showLinkTypeDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.vp_tv_common_link) {
                            vpTvLinkType.setText(ReleasedVideoActivity.this.getString(R.string.s_common_link));
                            releasedVideo.extend_icon = 1;
                            dismiss();
                        } else if (v.getId() == R.id.vp_tv_goods_link) {
                            vpTvLinkType.setText(ReleasedVideoActivity.this.getString(R.string.s_goods_link));
                            releasedVideo.extend_icon = 2;
                            dismiss();
                        } else if (v.getId() == R.id.vp_tv_stores_link) {
                            vpTvLinkType.setText(ReleasedVideoActivity.this.getString(R.string.s_stores_link));
                            releasedVideo.extend_icon = 3;
                            dismiss();
                        } else if (v.getId() == R.id.vp_tv_cancel) {
                            dismiss();
                        }
                    }
                }, R.id.vp_tv_common_link, R.id.vp_tv_goods_link, R.id.vp_tv_stores_link, R.id.vp_tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.vp_dialog_link_type;
            }
        }.show();
    }

    /**
     * 显示跳转到应用设置的权限对话框
     */
    private void showPermissionDialog(String msg) {

        // The settings button opens this app's details page in system settings, where location can
        // be granted; either button cancels through the static reference.
        currentDialog = new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        currentDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentDialog.cancel();
                    }
                }).create();

        currentDialog.show();
    }

    /**
     * Opens the video picker with the limits from the OSS config and a toast naming them. maxsize
     * is in bytes and is passed on in KB, so 52428800 becomes 51200; a zero value means that kind
     * of limit is absent. With no config, or with both limits zero, 180 is passed.
     */
    private void checkVideoLimits() {
        if (ossConfig != null) {
            if (ossConfig.maxsize != 0 && ossConfig.max_time_length != 0) {
                openPickerBySizeAndCount(bytesToKb(ossConfig.maxsize), ossConfig.max_time_length, true);
                showToast("视频时长不能超过" + ossConfig.max_time_length + "秒并且视频大小不能超过" + formatSize(ossConfig.maxsize));
            } else if (ossConfig.maxsize != 0) {
                openPickerByMaxSize(bytesToKb(ossConfig.maxsize), true);
                showToast("视频大小不能超过" + formatSize(ossConfig.maxsize));
            } else if (ossConfig.max_time_length != 0) {
                openPickerWithMaxCount(ossConfig.max_time_length, true);
                showToast("视频时长不能超过" + ossConfig.max_time_length + "秒");
            } else {
                openPickerWithMaxCount(180, true);
            }
        } else {
            openPickerWithMaxCount(180, true);
        }
    }

    /**
     * Integer division, so any size under 1024 bytes becomes 0.
     */
    private long bytesToKb(long size) {
        return size / 1024;
    }

    /**
     * Offers the red envelope kinds allowed by show_lq_hb and show_tz_hb. The current envelope
     * settings are copied into tempVo and handed to SetVideoRedEnvelopeActivity with request code
     * 2, so releasedVideo changes only when that screen returns its result. tv_red_bao sets
     * hb_type 1; the other option sets hb_type 0 and is refused with a toast when
     * is_open_block_chain is 0.
     */
    private void showRedEnvelopeDialog() {
        BaseDialog dialog = new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                //(0=关闭  1=1开启)
                helper.setVisible(R.id.tv_red_bao, videoConfig.show_lq_hb == 1);
                helper.setVisible(R.id.tv_through_red_envelopes, videoConfig.show_tz_hb == 1);

                // A fresh copy for each opening; hb_type is set per option just before launch.
                ReleasedVideoVo tempVo = new ReleasedVideoVo();
                tempVo.has_hb = releasedVideo.has_hb;
                tempVo.hb_money = releasedVideo.hb_money;
                tempVo.hb_mode = releasedVideo.hb_mode;
                tempVo.hb_num = releasedVideo.hb_num;
                tempVo.hb_remark = releasedVideo.hb_remark;
                tempVo.hb_time_len = releasedVideo.hb_time_len;
                tempVo.pay_password = releasedVideo.pay_password;

                helper.setVisible(R.id.tv_red_bao, videoConfig.show_lq_hb == 1);

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.tv_cancel) {
                            dismiss();
                        } else if (id == R.id.tv_red_bao) {
                            tempVo.hb_type = 1;
                            ReleasedVideoActivity.this.startActivityForResult(SetVideoRedEnvelopeActivity.createIntent(ReleasedVideoActivity.this.mActivity, tempVo), 2);
                            dismiss();
                        } else if (id == R.id.tv_through_red_envelopes) {
                            if (videoConfig.is_open_block_chain == 0) {
                                ReleasedVideoActivity.this.showToast(ReleasedVideoActivity.this.getString(R.string.s_token_wallet_first));
                            } else {
                                tempVo.hb_type = 0;
                                ReleasedVideoActivity.this.startActivityForResult(SetVideoRedEnvelopeActivity.createIntent(ReleasedVideoActivity.this.mActivity, tempVo), 2);
                            }
                            dismiss();
                        }
                    }
                }, R.id.tv_red_bao, R.id.tv_through_red_envelopes, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Tapping outside does not close this sheet; only an option or Cancel does.
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_red_envelope;
            }

        };
        dialog.show();
    }

    /**
     * Needs redPayInfo from the payment-info reply. Shows the total, fee and rate, and the title,
     * icons and payment account text depend on whether hb_type is 0.
     */
    private void showPayPasswordDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {

                helper.setText(R.id.tv_title, ReleasedVideoActivity.this.getString(releasedVideo.hb_type == 0 ? R.string.s_through_red_envelopes : R.string.s_lq_red_bao));

                //金额
                helper.setText(R.id.tv_pay_money, MoneyFormatter.format(redPayInfo.total));

                ImageView imageType = helper.getView(R.id.iv_type);
                ImageView imageTypeV2 = helper.getView(R.id.iv_type_v2);
                imageType.setSelected(releasedVideo.hb_type == 0);
                imageTypeV2.setSelected(releasedVideo.hb_type == 0);


                //手续费和费率
                helper.setVisible(R.id.ll_poundage_and_rate, true);
                helper.setText(R.id.tv_poundage_money, MoneyFormatter.format(redPayInfo.recharge_amount));
                helper.setText(R.id.tv_rate_money, redPayInfo.recharge_rate);


                ImageView img01 = helper.getView(R.id.img01);
                ImageView img02 = helper.getView(R.id.img02);
                ImageView img03 = helper.getView(R.id.img03);
                ImageView img04 = helper.getView(R.id.img04);
                ImageView img05 = helper.getView(R.id.img05);
                ImageView img06 = helper.getView(R.id.img06);

                payPasswordInput = helper.getView(R.id.etPassword);
                payPasswordInput.setFocusable(true);
                payPasswordInput.setFocusableInTouchMode(true);
                payPasswordInput.requestFocus();
                // Six dot views mirror the password length: with three characters typed, dots 0 to
                // 2 are visible and 3 to 5 invisible.
                final ImageView[] imageViews = new ImageView[]{img01, img02, img03, img04, img05, img06};

                payPasswordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        payPassword = s.toString();
                        // On the sixth character the password is stored and validation rerun after
                        // a 200 ms delay; the dot update below still runs at once.
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    releasedVideo.pay_password = payPassword;
                                    validateAndSubmit();
                                    dismiss();
                                }
                            }, 200);
                        }

                        for (int i = 0; i < imageViews.length; i++) {
                            if (i < s.length()) {
                                imageViews[i].setVisibility(View.VISIBLE);
                            } else {
                                imageViews[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });

                // Focus is requested again after the watcher is attached and the soft keyboard is
                // shown explicitly; the show listener below also toggles it.
                payPasswordInput.setFocusable(true);
                payPasswordInput.setFocusableInTouchMode(true);
                payPasswordInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) ReleasedVideoActivity.this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(payPasswordInput, 0);

                helper.setText(R.id.iv_terms_payment, releasedVideo.hb_type == 0 ? ReleasedVideoActivity.this.getString(R.string.s_through_account) : "零钱账户");

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.iv_close) {
                            dismiss();
                        }
                    }
                }, R.id.iv_close);
            }

            @Override
            public void setDialogParams(Dialog dialog1) {
                dialog1.setCanceledOnTouchOutside(false);
                Window window = dialog1.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Keyboard is toggled when the dialog shows and hidden against the activity window
                // when it closes, so it does not stay up after dismissal.
                dialog1.setOnShowListener(dialog -> ((InputMethodManager) ReleasedVideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS));
                dialog1.setOnDismissListener(dialog -> ((InputMethodManager) ReleasedVideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ReleasedVideoActivity.this.getWindow().getDecorView().getWindowToken(), 0));
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v4;
            }
        }.show();
    }

    /**
     * Upload callbacks from VideoPlayerListener; this activity is passed into OssService in
     * createOssService. Here the progress dialog closes and the metadata is posted with videoName.
     */
    @Override
    public void onCacheStart() {
        uploadProgressDialog.dismiss();
        submitVideoConfig();
    }

    /**
     * Progress goes through updateUploadProgress, which clamps it to 0..100.
     */
    @Override
    public void onCacheProgress(int progress) {
        updateUploadProgress(progress);
    }

    /**
     * Handled as a failure: the progress dialog closes and a configuration error toast follows 500
     * ms later on the main thread.
     */
    @Override
    public void onCacheFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.s_configuration_error));
                    }
                }, 500);
            }
        });
        uploadProgressDialog.dismiss();
    }

    /**
     * A manual city replaces the live fix: useCurrentLocation is cleared, so coordinates are no
     * longer sent with the video.
     */
    @Override
    public void onCityPicked(String province_code, String city_code, String cityName) {
        useCurrentLocation = false;
        releasedVideo.province_code = province_code;
        releasedVideo.city_code = city_code;
        vpTvAddPosition.setText(cityName);
    }


    /**
     * Clamps the value to 0..100, so 120 becomes 100 and -5 becomes 0. The dialog is built once,
     * the user cannot cancel it, and it is shown only if not already showing, so repeated calls
     * update one dialog.
     */
    private void updateUploadProgress(int progress) {

        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }

        if (uploadProgressDialog == null) {
            uploadProgressDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    progressView = helper.getView(R.id.my_pro);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(650), Gravity.CENTER);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.upload_progress_dialog;
                }
            };
        }

        // progressView is set in the dialog's help, so it can still be null here on the first
        // call; that value is then skipped.
        if (progressView != null) {
            progressView.setProgress(progress);
        }
        if (!uploadProgressDialog.isShowing()) {
            uploadProgressDialog.show();
        }
    }

    /**
     * Expects at least one item and uses only the first; the upload-preview and play views are
     * swapped in for the picker tile.
     */
    @Override
    public void onMediaSelected(List<LocalMedia> result) {

        vpLlVideo.setVisibility(View.GONE);
        rlPlay.setVisibility(View.VISIBLE);
        vpLlSelectedImg.setVisibility(View.GONE);
        vpIvVideo.setVisibility(View.VISIBLE);
        selectedMedia = result.get(0);

        String mimeType = selectedMedia.getMimeType();
        // The extension is the MIME subtype, so video/mp4 gives .mp4.
        videoExtension = "." + mimeType.substring(mimeType.indexOf("/") + 1);

        // Path order: cut and not compressed uses the cut path; any other uncompressed case uses
        // the original path; compressed uses the compressed path. A result without a dot, such as
        // a content URI, is replaced by the real file path.
        if (selectedMedia.isCut() && !selectedMedia.isCompressed()) {
            videoPath = selectedMedia.getCutPath();
        } else if (!selectedMedia.isCompressed() && (!selectedMedia.isCut() || !selectedMedia.isCompressed())) {
            videoPath = selectedMedia.getPath();
        } else {
            videoPath = selectedMedia.getCompressPath();
        }

        if (!videoPath.contains(".")) {
            videoPath = selectedMedia.getRealPath();
        }

        Object path;
        // Glide gets a Uri object only for an untouched content-URI path, and the plain string
        // otherwise.
        if (UriUtils.isUri(videoPath) && !selectedMedia.isCut() && !selectedMedia.isCompressed()) {
            path = Uri.parse(videoPath);
        } else {
            path = videoPath;
        }

        // A frame of the video is saved to the cache as the cover; cover_image and video_file are
        // set only after that succeeds, so a failure leaves the form without a video and shows a
        // toast.
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            Bitmap bitmap = media.getFrameAtTime();
            String filePath = BitmapUtils.saveToCache(mActivity, bitmap);

            releasedVideo.cover_image = filePath;
            releasedVideo.video_file = videoPath;

            Glide.with(mActivity).load(path)
                    .centerCrop()
                    .placeholder(R.color.colorBack)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vpImVideo);

            Glide.with(mActivity).load(path)
                    .centerCrop()
                    .placeholder(R.color.colorBack)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vpIvVideo);
        } catch (Exception e) {
            showToast(getString(R.string.s_video_again));
        }
    }

    /**
     * Called by the map once it is the location source; starts updates on the current thread's
     * looper and only logs the error codes the manager returns.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
        switch (error) {
            case 1:
                Log.i("devmap", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                Log.i("devmap", "manifest 中配置的 key 不正确");
                break;
            case 3:
                Log.i("devmap", "自动加载libtencentloc.so失败");
                break;
            default:
                break;
        }
    }

    /**
     * Stops updates and drops the manager, request and listener; since it runs after the first
     * fix, location is fetched once per setupMap.
     */
    @Override
    public void deactivate() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        locationRequest = null;
        locationChangedListener = null;
    }

    /**
     * Stores the fix in releasedVideo and in MMKV under the latitude, longitude and positioning
     * keys, where submission reads the coordinates back. The error and reason arguments are not
     * checked.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        releasedVideo.latitude = tencentLocation.getLatitude();
        releasedVideo.longitude = tencentLocation.getLongitude();
        String city = tencentLocation.getCity();
        String province = tencentLocation.getProvince();
        WrapperApplication.getDefaultMmkv().encode("latitude", releasedVideo.latitude);
        WrapperApplication.getDefaultMmkv().encode("longitude", releasedVideo.longitude);

        WrapperApplication.getDefaultMmkv().encode("positioning_city", city);
        WrapperApplication.getDefaultMmkv().encode("positioning_city_code", tencentLocation.getCityCode());
        WrapperApplication.getDefaultMmkv().encode("positioning_province", province);
        // The label changes only when both province and city are non-empty, but the city code is
        // taken from the fix in every case.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            vpTvAddPosition.setText(String.format("%1$s %2$s", province, city));
        }
        releasedVideo.city_code = configsVo.local_city;
        releasedVideo.city_code = tencentLocation.getCityCode();
        Log.i("devmap", releasedVideo.latitude + "//" + releasedVideo.longitude + "//" + city + "//" + province + "//" + releasedVideo.city_code);
        deactivate();
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    /**
     * When app_verify is 0 the permission is requested every time. Otherwise a recorded denial in
     * LOCATION_STR blocks new requests, with only a toast, until AppConfig.logRetentionMillis has
     * passed since LOCATION_STR_TIME.
     */
    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
        } else {
            boolean sharedBoolean = keyValueStore.decodeBool("LOCATION_STR", false);
            long sharedLong = keyValueStore.decodeLong("LOCATION_STR_TIME", 0);
            if (sharedBoolean) {
                if (System.currentTimeMillis() - sharedLong > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_location_permissions));
                }
            } else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
            }
        }
    }

    /**
     * Waits one second, then checks the permission again and starts the map only if it is granted
     * and the activity is not finishing.
     */
    @Override
    public void havePermission(int requestCode) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean havePermission = mActivity.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (havePermission && !isFinishing()) {
                    setupMap();
                }
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 brings the red envelope settings back from SetVideoRedEnvelopeActivity;
        // they are copied field by field, and the row shows the set label only when has_hb is 1.
        if (resultCode == 2 && data != null) {
            ReleasedVideoVo result = (ReleasedVideoVo) data.getSerializableExtra("releasedVideoVo");
            releasedVideo.has_hb = result.has_hb;
            releasedVideo.hb_money = result.hb_money;
            releasedVideo.hb_mode = result.hb_mode;
            releasedVideo.hb_num = result.hb_num;
            releasedVideo.hb_remark = result.hb_remark;
            releasedVideo.hb_time_len = result.hb_time_len;
            releasedVideo.pay_password = result.pay_password;
            releasedVideo.hb_type = result.hb_type;
            if (releasedVideo.has_hb == 1) {
                tv_video_red_choose_link.setText(getString(R.string.s_red_envelope_set));
            } else {
                tv_video_red_choose_link.setText("");
            }
        } else if (resultCode == 22) {
            EventBus.getDefault().post(new IntPair(1, releasedVideo.category_id));
            finish();
        }
    }

    /**
     * Removes the generated cover from the media store; any exception is ignored so
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        // 删除生成的封面图片
        try {
            deleteMediaFile(releasedVideo.cover_image);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * EventBus subscriber for a link chosen from favorites in extend_mode 1: stores its fid as
     * external_id and shows its name.
     */
    @Subscribe
    public void onMemberEvent(SelectedConnection selectedConnection) {
        releasedVideo.external_id = selectedConnection.fid;
        vpTvChooseLink.setText(selectedConnection.name);
    }

    /**
     * Code 100 opens the video picker whatever the grant result. Code 36 is location: when nothing
     * was denied, the denial record is reset and havePermission starts the map.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            checkVideoLimits();
        } else if (requestCode == 36) {
            boolean rejected = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    rejected = true;
                    break;
                }
            }
            if (!rejected) {
                keyValueStore.encode("LOCATION_STR", false);
                keyValueStore.encode("LOCATION_STR_TIME", 0);
                havePermission(36);
            } else {
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showPermissionDialog(getString(R.string.s_disabled_location_));
                    return;
                }
                long cacheLong = keyValueStore.decodeLong("LOCATION_STR_TIME", 0);
                if (System.currentTimeMillis() - cacheLong > AppConfig.logRetentionMillis) {
                    showPermissionDialog(getString(R.string.s_disabled_location_));
                } else {
                    showToast(getString(R.string.s_location_permissions));
                }
                keyValueStore.encode("LOCATION_STR", true);
                keyValueStore.encode("LOCATION_STR_TIME", System.currentTimeMillis());
            }
        }
    }

    /**
     * Refreshes the location each time the screen comes back, for instance from the settings page
     * the permission dialog opens: cached values when valid, else another permission check.
     */
    @Override
    public void onRestart() {
        if (LocationCache.hasValidLocation()) {
            releasedVideo.latitude = LocationCache.getLatitude();
            releasedVideo.longitude = LocationCache.getLongitude();
            vpTvAddPosition.setText(String.format("%1$s %2$s", LocationCache.getProvince(), LocationCache.getCity()));
            releasedVideo.city_code = LocationCache.getCityCode();
        } else {
            PermissionUtils.checkPermissions(mActivity.getPackageManager(), 36, this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Log.i("reledev", "onRestart");
        super.onRestart();
    }

    @OnClick({R.id.vp_ll_video, R.id.vp_ll_video2, R.id.vp_tv_video_classification, R.id.vp_tv_add_position,
            R.id.vp_tv_promote_links, R.id.vp_tv_choose_link, R.id.vp_tv_link_type, R.id.vp_im_video_close,
            R.id.ll_video_red_set, R.id.tv_release})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        if (view.getId() == R.id.vp_ll_video) {
            checkVideoLimits();
        } else if (view.getId() == R.id.vp_ll_video2) {
            previewMediaItem(0, selectedMedia);
        } else if (view.getId() == R.id.vp_im_video_close) {
            // Removing the video restores the picker tile and clears video_file, so validation
            // asks for a video again; cover_image is kept.
            vpLlVideo.setVisibility(View.VISIBLE);
            rlPlay.setVisibility(View.GONE);
            vpLlSelectedImg.setVisibility(View.VISIBLE);
            vpIvVideo.setVisibility(View.GONE);
            selectedMedia = null;
            releasedVideo.video_file = null;
        } else if (view.getId() == R.id.vp_tv_video_classification) {
            // The first tap only loads categories; the reply opens the dialog.
            if (categoryVo == null) {
                requestCategoryList();
                return;
            }
            showCategoryDialog();
        } else if (view.getId() == R.id.vp_tv_add_position) {
            // The city wheel reports back through onCityPicked.
            DialogFragment dialogFragment = WheelViewCityDialog.newInstance(this::onCityPicked);
            dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
            dialogFragment.show(getSupportFragmentManager(), "PersonalInformationActivity");
        } else if (view.getId() == R.id.vp_tv_promote_links) {
            showPromoteDialog();
        } else if (view.getId() == R.id.vp_tv_choose_link) {
            // With extend_mode 0 the tap does nothing; 1 opens favorites, whose choice returns
            // through onMemberEvent; 2 opens the manual link dialog.
            switch (releasedVideo.extend_mode) {
                case 0:
                    break;
                case 1:
                    CertificationNavigator.openFavorites(mActivity);
                    break;
                case 2:
                    showFillInLinkDialog();
                    break;
            }
        } else if (view.getId() == R.id.vp_tv_link_type) {
            showLinkTypeDialog();
        } else if (view.getId() == R.id.ll_video_red_set) {
            showRedEnvelopeDialog();
        } else if (view.getId() == R.id.tv_release) {
            validateAndSubmit();
        }
    }

    /**
     * A failed submission on either submit path clears the stored pay password, so the next
     * attempt asks for it again.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result.getMessage().contains("api/v181.video/submit_video.html") ||
                result.getMessage().contains("api/o_s_s_config/submit_video.html")) {
            releasedVideo.pay_password = "";
        }
    }


    /**
     * Every successful reply arrives here and is matched by request path.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/video/get_category_list.html")) {
            categoryVo = (VideoVo) vo;
            showCategoryDialog();
        } else if (url.contains("api/v181.video/submit_video.html") ||
                url.contains("api/o_s_s_config/submit_video.html")) {
            SubmitVideoVo submitVideoVo = (SubmitVideoVo) vo;
            if (submitVideoVo != null) {
                // On success opens the result screen with the returned dataStr, or an empty string
                // when the reply is null, reports result 11 to the caller, posts a UserEvent and
                // finishes.
                startActivityForResult(ReleasedSuccessActivity.getIntent(mActivity, submitVideoVo.dataStr), 22);
            } else {
                startActivityForResult(ReleasedSuccessActivity.getIntent(mActivity, ""), 22);
            }
            setResult(11);
            EventBus.getDefault().post(new UserEvent());
            finish();
        } else if (url.contains("api/v181.news/get_red_pay_info.html")) {
            redPayInfo = (TzRedPayInfoVo) vo;
            showPayPasswordDialog();
        } else if (url.contains("api/o_s_s_config/get_oss_config.html")) {
            ossConfig = (OssConfig) vo;
            // Endpoint and bucket arrive Base64-encoded in ababcde and dbdbdbd; the bucket must be
            // decoded before initUploadView, because createOssService reads the field.
            ossEndpoint = new String(Base64.decode(ossConfig.ababcde, Base64.DEFAULT));
            ossBucketName = new String(Base64.decode(ossConfig.dbdbdbd, Base64.DEFAULT));
            Log.i("oss",
                    "ababcde=" + ossConfig.ababcde + " ossConfig.dbdbdbd=" + ossConfig.dbdbdbd + "\nendpoint=" + ossEndpoint +
                            "  bucket_name=" + ossBucketName);
            initUploadView();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_released_video;
    }

    /**
     * Formats bytes with integer division: 1 MB or more shows whole megabytes, so 52428800 gives
     * 50M; 1 KB or more shows kilobytes, so 512000 gives 500KB; smaller sizes give 0K.
     */
    private String formatSize(long sizeBytes) {
        String fileSizeString = "";
        long fileS = sizeBytes / 1024;
        long fileS1 = fileS / 1024;
        long temp = fileS1;
        if (temp != 0) {
            fileSizeString = temp + "M";
        } else {
            if (fileS != 0) {
                fileSizeString = fileS + "KB";
            } else {
                fileSizeString = fileS + "K";
            }
        }
        return fileSizeString;
    }

    //视频 上传oss

    public OssService createOssService(String eondPoint, OssUploadHandler uploadHandler) {
        // Credentials are requested from AppConfig.fullBaseUrlWithPath. Timeouts are 15 seconds,
        // up to 5 requests run at once, and a failed request is retried twice.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(AppConfig.fullBaseUrlWithPath);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSSClient ossClient = new OSSClient(getApplicationContext(), eondPoint, credentialProvider, conf);
        // 开启日志
        OSSLog.enableLog();
        // The bucket comes from the ossBucketName field, and this activity is passed as
        // OssService's last argument.
        return new OssService(ossClient, ossBucketName, uploadHandler, this);
    }

    /**
     * Called once the OSS config arrives; until then uploadHelper and ossService are null and
     * startUpload refuses to run.
     */
    public void initUploadView() {
        ImageView mImageView = findViewById(R.id.imageView);
        ProgressBar mBar = findViewById(R.id.bar);
        TextView mTextView = findViewById(R.id.output_info);
        uploadHelper = new OssUploadHandler(mImageView, mBar, mTextView, this);
        ossService = createOssService(ossEndpoint, uploadHelper);

    }

    /**
     * Shows the cover and file size through uploadHelper; a failure there is only reported as
     * text, and the upload starts anyway.
     */
    public void startUpload() {
        if (uploadHelper == null || ossService == null) {
            showToast(getString(R.string.s_configuration_error));
            return;
        }
        try {
            Bitmap bitmap = uploadHelper.decodeFile(releasedVideo.cover_image);
            uploadHelper.postBitmap(bitmap);

            File file = new File(releasedVideo.video_file);
            uploadHelper.postTextMessage("文件: " + releasedVideo.video_file + "\n大小: " + file.length());
        } catch (IOException e) {
            e.printStackTrace();
            uploadHelper.postTextMessage(e.toString());
        }
        // Object name is the user id, an underscore, epoch seconds, a random number from 10000 to
        // 99998 and the extension, with no separator between seconds and number; user 42 and
        // random 12345 give 42_ followed by the seconds, then 12345.mp4.
        int num = (int) (Math.random() * 89999 + 10000);
        videoName = WrapperApplication.getUserInfo().user_id + "_" + System.currentTimeMillis() / 1000 + num + videoExtension;
        Log.i("dev", videoName);
        // 本地文件路径
        ossService.uploadFile(videoName, releasedVideo.video_file);
        // 刷新进度条
        updateUploadProgress(0);
    }
}
