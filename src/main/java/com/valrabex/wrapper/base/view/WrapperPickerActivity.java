/*
 * Adds media picking, cropping, compression and preview to an abstract swipe activity by building
 * PictureSelector chains. Each open method first rebuilds the shared styleConfig through
 * applySelectorStyles. It then launches a gallery with a new PickerEngine and a
 * SelectResultCallback, which passes the chosen items to the subclass through onMediaSelected.
 * When cropping is attached, CropEngine builds UCrop options through createCropOptions, which
 * reads styleConfig and the cropAspectX/cropAspectY fields at crop time. LubanCompressor reports
 * each compressed file back keyed by its source, and the preview methods reuse styleConfig in
 * whatever state the last picker left it.
 */
package com.valrabex.wrapper.base.view;

import com.bumptech.glide.request.transition.Transition;
import app.base.fragment.DataPresenter;
import app.wrapper.common.base.util.ActivityUtils;
import app.wrapper.common.engine.PickerEngine;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.StyleUtils;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.yalantis.ucrop.UCropImageEngine;
import com.yalantis.ucrop.UCrop;

import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.Luban;
import top.zibin.luban.OnRenameListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.valrabex.wrapper.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply onMediaSelected; mActivity, inherited from the parent, must be set before any
 * picker, crop or preview method runs, because colours, strings, paths and the selector itself are
 * taken from it.
 */
public abstract class WrapperPickerActivity<P extends DataPresenter> extends WrapperSwipeActivity<P> {

    /**
     * Shared by the picker, crop-option and preview paths; it is created in the constructor and
     * filled in only when an open method calls applySelectorStyles, so a preview shown before any
     * picker uses the style as constructed.
     */
    public PictureSelectorStyle styleConfig;
    /**
     * Both aspect fields start at -1 and are passed unchanged to withAspectRatio each time crop
     * options are built, so setting them any time before a crop begins takes effect.
     */
    public int cropAspectX = -1;
    public int cropAspectY = -1;

    // 压缩引擎
    public static class LubanCompressor implements CompressFileEngine {
        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, final OnKeyValueResultCallbackListener call) {
            // Luban's ignoreBy threshold is in KB, so files under 100 KB are left uncompressed.
            Luban.with(context)
                    .load(source)
                    .ignoreBy(100)
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String source) {
                            // The extension is kept from the source name, e.g. "photo.png" keeps
                            // ".png", while a name with no dot gets ".jpg"; the base name comes
                            // from DateUtils.getCreateFileName with the CMP_ prefix.
                            int lastDotIndex = source.lastIndexOf(".");
                            String extension = lastDotIndex != -1 ?
                                    source.substring(lastDotIndex) : ".jpg";
                            return DateUtils.getCreateFileName("CMP_") + extension;
                        }
                    })
                    .setCompressListener(new OnNewCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(String source, Throwable e) {
                            // A failure is still reported for that source, as a null path.
                            if (call != null) {
                                call.onCallback(source, null);
                            }
                        }

                        @Override
                        public void onSuccess(String source, File file) {
                            if (call != null) {
                                // Success maps the source to the absolute path of the compressed
                                // file.
                                call.onCallback(source, file.getAbsolutePath());
                            }
                        }
                    }).launch();
        }
    }

    // 裁剪引擎
    public class CropEngine implements com.luck.picture.lib.engine.CropFileEngine {
        /**
         * Chosen per picker launch and passed to setFreeStyleCropEnabled.
         */
        public boolean freeCrop;

        public CropEngine(boolean freeCrop) {
            this.freeCrop = freeCrop;
        }

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri outputUri, ArrayList<String> dataSource, int requestCode) {
            // Options are rebuilt for every crop, so changes to styleConfig or the aspect fields
            // between crops apply; building them also empties two fixed directories through
            // getSandboxPath.
            UCrop.Options options = getCropOptions(WrapperPickerActivity.this,freeCrop);
            UCrop uCrop = UCrop.of(srcUri, outputUri, dataSource);
            uCrop.withOptions(options);
            // UCrop loads its images through Glide via this engine.
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Glide.with throws for a destroyed activity, so loading is skipped when
                    // ActivityUtils.isAlive rejects the context.
                    if (!ActivityUtils.isAlive(context)) return;
                    // The image is loaded at a size of at most 180 by 180 pixels.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                    // Loads a bitmap bounded by the size UCrop asks for and hands it back through
                    // a CustomTarget.
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .override(maxWidth, maxHeight)
                            .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                                     @Nullable Transition<? super Bitmap> transition) {
                                    // The null check lets UCrop pass no listener without a crash.
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    // When Glide clears the request, UCrop is told with a null
                                    // bitmap.
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }
                            });
                }
            });
            // Started through the fragment, so the crop result comes back to that fragment under
            // requestCode.
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    // 结果回调
    public class SelectResultCallback implements com.luck.picture.lib.interfaces.OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            Log.i("wrpperp","onResult"+result.size());
            onMediaSelected(result);
        }

        @Override
        public void onCancel() {
            Log.i("wrpperp", "PictureSelector Cancel");
        }
    }

    // 获取裁剪配置
    public static UCrop.Options getCropOptions(WrapperPickerActivity wrapperPickerActivity, boolean freeCrop) {
        return wrapperPickerActivity.createCropOptions(freeCrop);
    }

    // 抽象方法，子类实现具体逻辑
    public abstract void onMediaSelected(List<LocalMedia> medias);

    /**
     * styleConfig is non-null from construction onward, so the null check in createCropOptions
     * matters only if it is later cleared.
     */
    public WrapperPickerActivity() {
        super();
        styleConfig = new PictureSelectorStyle();
    }

    /**
     * Builds UCrop options from the freeCrop flag, the aspect fields and styleConfig, falling back
     * to grey and white colours when the style does not supply them.
     */
    private UCrop.Options createCropOptions(boolean freeCrop) {
        UCrop.Options options = new UCrop.Options();

        // 基本设置
        options.setHideBottomControls(true);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setFreeStyleCropEnabled(freeCrop);
        options.withAspectRatio(cropAspectX, cropAspectY);
        // getSandboxPath has side effects: it empties two fixed directories and creates the
        // Sandbox folder before returning its path.
        options.setCropOutputPathDir(getSandboxPath());
        options.isCropDragSmoothToCenter(false);
        // The GIF and WebP mime types are listed as types that skip cropping.
        options.setSkipCropMimeType(getRequiredPermissions());
        options.isForbidCropGifWebp(false);
        options.isForbidSkipMultipleCrop(false);
        // Lets the user zoom up to 100 times while cropping.
        options.setMaxScaleMultiplier(100.0F);

        // 样式设置
        PictureSelectorStyle config = styleConfig;
        // The style branch runs only when a style config exists and its status bar colour is
        // non-zero. Otherwise the grey/white defaults below apply.
        if (config != null && config.getSelectMainStyle().getStatusBarColor() != 0) {
            // styleConfig is read again here; it is the same object as config, so the null check
            // above covers it.
            SelectMainStyle style = styleConfig.getSelectMainStyle();
            boolean isDarkStatusBar = style.isDarkStatusBarBlack();
            int statusBarColor = style.getStatusBarColor();

            options.isDarkStatusBarBlack(isDarkStatusBar);

            // When the check passes, the status bar colour is used for both calls. Otherwise both
            // fall back to grey.
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                options.setStatusBarColor(statusBarColor);
                options.setToolbarColor(statusBarColor);
            } else {
                options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.ps_color_grey));
                options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.ps_color_grey));
            }

            // The toolbar widget colour follows the title text colour when StyleUtils accepts it,
            // and white otherwise.
            TitleBarStyle titleStyle = styleConfig.getTitleBarStyle();
            if (StyleUtils.checkStyleValidity(titleStyle.getTitleTextColor())) {
                options.setToolbarWidgetColor(titleStyle.getTitleTextColor());
            } else {
                options.setToolbarWidgetColor(ContextCompat.getColor(mActivity, R.color.ps_color_white));
            }
        } else {
            // Default used when there is no style or its status bar colour is 0: grey bars with
            // white widgets.
            options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.ps_color_grey));
            options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.ps_color_grey));
            options.setToolbarWidgetColor(ContextCompat.getColor(mActivity, R.color.ps_color_white));
        }

        return options;
    }

    /**
     * Returns the GIF and WebP mime type strings from PictureMimeType.
     */
    private String[] getRequiredPermissions() {
        return new String[]{
                PictureMimeType.ofGIF(),
                PictureMimeType.ofWEBP()
        };
    }

    /**
     * Empties two fixed storage directories on every call, then returns the Sandbox folder under
     * the activity's external files directory.
     */
    private String getSandboxPath() {
        String externalDir = "/storage/emulated/0/Android/data/com.example.chaoyun/files/Pictures";
        String lubanDir = "/storage/emulated/0/Android/data/com.example.chaoyun/cache/luban_disk_cache";

        clearDirectory(externalDir);
        clearDirectory(lubanDir);

        File dir = mActivity.getExternalFilesDir("");
        File sandboxDir = new File(dir.getAbsolutePath(), "Sandbox");

        if (!sandboxDir.exists()) {
            sandboxDir.mkdirs();
        }

        // The returned path ends with File.separator.
        return sandboxDir.getAbsolutePath() + File.separator;
    }

    // 样式初始化
    private void applySelectorStyles() {
        // 选择主样式
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.setSelectNumberStyle(true);
        mainStyle.setPreviewSelectNumberStyle(false);
        mainStyle.setPreviewDisplaySelectGallery(true);
        mainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
        mainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        mainStyle.setSelectNormalBackgroundResources(R.drawable.ps_select_complete_normal_bg);
        mainStyle.setSelectNormalTextColor(ContextCompat.getColor(mActivity, R.color.ps_color_53575e));
        mainStyle.setSelectNormalText(getString(R.string.ps_send));
        mainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        // Converts 52 dp to pixels for the current screen density, e.g. 156 px at a density of
        // 3.0.
        mainStyle.setAdapterPreviewGalleryItemSize(com.luck.picture.lib.utils.DensityUtil.dip2px(mActivity, 52.0F));
        mainStyle.setPreviewSelectText(getString(R.string.ps_select));
        mainStyle.setPreviewSelectTextSize(14);
        mainStyle.setPreviewSelectTextColor(ContextCompat.getColor(mActivity, R.color.ps_color_white));
        mainStyle.setPreviewSelectMarginRight(com.luck.picture.lib.utils.DensityUtil.dip2px(mActivity, 6.0F));
        mainStyle.setSelectBackgroundResources(R.drawable.ps_select_complete_bg);
        mainStyle.setSelectText(getString(R.string.ps_send_num));
        mainStyle.setSelectTextColor(ContextCompat.getColor(mActivity, R.color.ps_color_white));
        mainStyle.setMainListBackgroundColor(ContextCompat.getColor(mActivity, R.color.ps_color_black));
        mainStyle.setCompleteSelectRelativeTop(true);
        mainStyle.setPreviewSelectRelativeBottom(true);
        mainStyle.setAdapterItemIncludeEdge(false);

        // 标题栏样式
        TitleBarStyle titleStyle = new TitleBarStyle();
        titleStyle.setHideCancelButton(true);
        titleStyle.setAlbumTitleRelativeLeft(true);
        titleStyle.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg);
        titleStyle.setTitleDrawableRightResource(R.drawable.ps_ic_grey_arrow);
        titleStyle.setPreviewTitleLeftBackResource(R.drawable.ps_ic_normal_back);

        // 底部导航样式
        BottomNavBarStyle bottomStyle = new BottomNavBarStyle();
        bottomStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(mActivity, R.color.ps_color_half_grey));
        bottomStyle.setBottomPreviewNormalText(getString(R.string.ps_preview));
        bottomStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(mActivity, R.color.ps_color_9b));
        bottomStyle.setBottomPreviewNormalTextSize(16);
        bottomStyle.setCompleteCountTips(false);
        bottomStyle.setBottomPreviewSelectText(getString(R.string.ps_preview_num));
        bottomStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(mActivity, R.color.ps_color_white));

        styleConfig.setTitleBarStyle(titleStyle);
        styleConfig.setBottomBarStyle(bottomStyle);
        styleConfig.setSelectMainStyle(mainStyle);
    }

    /**
     * Deletes everything under rootDir depth-first but keeps rootDir itself: each subdirectory is
     * emptied recursively and then deleted. A missing directory is only logged. Any exception ends
     * the pass silently and leaves the remaining entries in place, including a null listing from
     * dir.list(), which throws in the loop and is caught.
     */
    public void clearDirectory(String rootDir) {
        File dir = new File(rootDir);
        if (!dir.exists()) {
            Log.i("zhbpicker", "不存在" + rootDir);
            return;
        }

        try {
            String[] files = dir.list();
            for (String file : files) {
                File f = new File(rootDir, file);
                if (f.isDirectory()) {
                    clearDirectory(f.getAbsolutePath());
                    // A directory is deleted only after its contents, since File.delete fails on a
                    // non-empty directory.
                    f.delete();
                } else {
                    boolean deleted = f.delete();
                    if (deleted) {
                        Log.i("zhbpicker", "删除成功" + f.getName());
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 打开相册选择器
     */
    public void openPicker(int maxCount, boolean isMultiple, boolean showCamera, int minSelect) {
        applySelectorStyles();

        PickerEngine cacheEntityFactory = PickerEngine.create();

        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(cacheEntityFactory)
                .setSelectorUIStyle(styleConfig)
                .isDisplayCamera(showCamera)
                .setMaxVideoSelectNum(maxCount)
                .setMinVideoSelectNum(0)
                .setMaxSelectNum(maxCount)
                .setMinSelectNum(0)
                .setRecordVideoMaxSecond(10)
                .setRecordVideoMinSecond(3)
                .isPreviewImage(true)
                .setSelectMaxFileSize(minSelect)
                .setSelectionMode(isMultiple ? 1 : 2)
                .forResult(new SelectResultCallback());
    }

    /**
     * 打开选择器，限制文件大小
     */
    public void openPickerByMaxSize(long maxSize, boolean showCamera) {
        applySelectorStyles();

        PickerEngine cacheEntityFactory = PickerEngine.create();

        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(cacheEntityFactory)
                .setSelectorUIStyle(styleConfig)
                .isDisplayCamera(showCamera)
                .setMaxVideoSelectNum(1)
                .setMinVideoSelectNum(1)
                .setRecordVideoMaxSecond(10)
                .setRecordVideoMinSecond(3)
                .setSelectMaxFileSize(maxSize)
                .setSelectionMode(1)
                .forResult(new SelectResultCallback());
    }
    /**
     * Same as openPickerByMaxSize, plus maxCount passed as the maximum duration in seconds.
     */
    public void openPickerBySizeAndCount(long maxSize, int maxCount, boolean showCamera) {
        applySelectorStyles();

        PickerEngine cacheEntityFactory = PickerEngine.create();

        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(cacheEntityFactory)
                .setSelectorUIStyle(styleConfig)
                .isDisplayCamera(showCamera)
                .setMaxVideoSelectNum(1)
                .setMinVideoSelectNum(1)
                .setRecordVideoMaxSecond(10)
                .setRecordVideoMinSecond(3)
                .setSelectMaxFileSize(maxSize)
                .setSelectionMode(1)
                .setSelectMaxDurationSecond(maxCount)
                .forResult(new SelectResultCallback());
    }
    /**
     * 打开选择器，限制数量
     */
    public void openPickerWithMaxCount(int maxCount, boolean showCamera) {
        applySelectorStyles();

        PickerEngine cacheEntityFactory = PickerEngine.create();

        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(cacheEntityFactory)
                .setSelectorUIStyle(styleConfig)
                .isDisplayCamera(showCamera)
                .setMaxVideoSelectNum(1)
                .setMinVideoSelectNum(1)
                .setRecordVideoMaxSecond(10)
                .setRecordVideoMinSecond(3)
                .setSelectionMode(1)
                .setSelectMaxDurationSecond(maxCount)
                .forResult(new SelectResultCallback());
    }

    /**
     * 打开带裁剪功能的选择器
     */
    public void openPickerWithCrop(int maxCount, boolean isMultiple, boolean showCamera,
                                      boolean isCompress, boolean freeCrop) {
        applySelectorStyles();

        PickerEngine cacheEntityFactory = PickerEngine.create();

        PictureSelectionModel builder = PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(cacheEntityFactory)
                .setSelectorUIStyle(styleConfig)
                .isDisplayCamera(showCamera)
                .setMaxSelectNum(maxCount)
                .setSelectionMode(isMultiple ? 1 : 2);

        if (isCompress) {
            builder.setCropEngine(new CropEngine(freeCrop));
            builder.setCompressEngine(new LubanCompressor());
        }

        builder.forResult(new SelectResultCallback());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 预览图片列表
     *
     * @param position 当前位置
     * @param list     预览数据源
     */
    public void previewMediaList(int position, ArrayList<LocalMedia> list) {
        PickerEngine cacheEntityFactory = PickerEngine.create();
        // 开启预览功能
        PictureSelector.create(mActivity)
                .openPreview()
                .setImageEngine(cacheEntityFactory)
                .setVideoPlayerEngine(null)
                .setSelectorUIStyle(styleConfig)
                .setLanguage(-2)
                .isAutoVideoPlay(true)
                .isLoopAutoVideoPlay(true)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .startActivityPreview(position, false, list);
    }

    /**
     * 预览单张媒体
     *
     * @param position 当前位置
     * @param data     预览数据源
     */
    public void previewMediaItem(int position, LocalMedia data) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(data);
        PickerEngine cacheEntityFactory = PickerEngine.create();
        // 开启预览功能
        PictureSelector.create(mActivity)
                .openPreview()
                .setImageEngine(cacheEntityFactory)
                .setVideoPlayerEngine(null)
                .setSelectorUIStyle(styleConfig)
                .setLanguage(-2)
                .isAutoVideoPlay(true)
                .isLoopAutoVideoPlay(true)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .startActivityPreview(position, true, list);
    }
}
