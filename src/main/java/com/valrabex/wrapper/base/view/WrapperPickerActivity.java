package com.valrabex.wrapper.base.view;

import OooOOOo.OooO0o.OooO00o.OooOo00.OooOOOo.o0Oo0oo;
import app.wrapper.common.base.presenter.DataPresenter;
import app.wrapper.common.base.util.ActivityUtils;
import app.wrapper.common.engine.PickerEngine;
import OooOOOo.OooOo0O.OooO00o.OooO00o.OooOOoo.o0OoOo0;
import OooOOOo.OooOo0O.OooO00o.OooO00o.OooOOoo.oo000o;
import OooOOOo.OooOo0O.OooO00o.OooO00o.OooOo00.OooOO0O_2;
import OooOOOo.OooOo0O.OooO00o.OooO00o.OooOo00.OooOOO_2;
import OooOOOo.OooOo0O.OooO00o.OooO00o.OooOo0o.OooOo00_2;
import OooOOOo.OooOo0O.OooO00o.OooO00o.OooOoO.Oooo0;
import OooOOOo.OooOo0O.OooO00o.OooO00o.Oooo0.OooOO0;
import OooOOOo.OooOo0O.OooO00o.OooO00o.Oooo0.o00Oo0;
import OooOOOo.OooOo0O.OooO00o.OooO00o.Oooo00o.Oooo000;
import OooOOOo.OooOooo.OooO00o.o00000;
import OooOOOo.OooOooo.OooO00o.o0O0O00;

import OooOoo.OooO00o.OooO00o.o0OO00O;
import OooOoo.OooO00o.OooO00o.o0ooOOo;
import OooOoo.OooO00o.OooO00o.oo0o0Oo;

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
 * Subclasses receive every picker result through onMediaSelected. Each open method rebuilds the
 * shared styleConfig first.
 */
public abstract class WrapperPickerActivity<P extends DataPresenter> extends WrapperSwipeActivity<P> {

    public Oooo000 styleConfig;
    /**
     * -1 is passed straight into the crop options unless a caller sets both values before a crop
     * starts.
     */
    public int cropAspectX = -1;
    public int cropAspectY = -1;

    // 压缩引擎
    public static class LubanCompressor implements OooOo00_2 {
        @Override
        public void OooO00o(Context context, ArrayList<Uri> source, final Oooo0 call) {
            o0ooOOo.OooOOOO(context)
                    .OooOoO0(source)
                    .OooOOOo(100)
                    .OooOooo(new oo0o0Oo() {
                        @Override
                        public String OooO00o(String source) {
                            // The output name keeps the source's extension from the last dot, e.g.
                            // "photo.png" gives ".png". A source with no dot, e.g. "photo", gets
                            // ".jpg".
                            int lastDotIndex = source.lastIndexOf(".");
                            String extension = lastDotIndex != -1 ?
                                    source.substring(lastDotIndex) : ".jpg";
                            return OooOO0.OooO0o0("CMP_") + extension;
                        }
                    })
                    .OooOoo(new o0OO00O() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void OooO00o(String s, Throwable e) {
                            if (call != null) {
                                call.OooO00o(s, null);
                            }
                        }

                        @Override
                        public void OooO0O0(String s, File file) {
                            // On success the callback receives the absolute path of the compressed
                            // file.
                            if (call != null) {
                                call.OooO00o(s, file.getAbsolutePath());
                            }
                        }
                    }).OooOOo();
        }
    }

    // 裁剪引擎
    public class CropEngine implements OooOOOo.OooOo0O.OooO00o.OooO00o.OooOo0o.Oooo000 {
        public boolean freeCrop;

        public CropEngine(boolean freeCrop) {
            this.freeCrop = freeCrop;
        }

        @Override
        public void OooO00o(Fragment fragment, Uri srcUri, Uri outputUri, ArrayList<String> dataSource, int requestCode) {
            o0O0O00.OooO00o options = getCropOptions(WrapperPickerActivity.this,freeCrop);
            o0O0O00 uCrop = o0O0O00.OooOO0o(srcUri, outputUri, dataSource);
            uCrop.OooOo0O(options);
            uCrop.OooOOO0(new o00000() {
                @Override
                public void OooO00o(Context context, String url, ImageView imageView) {
                    // Skips the thumbnail load when the context is no longer alive, so Glide is
                    // not started for a finished activity.
                    if (!ActivityUtils.isAlive(context)) return;
                    Glide.with(context).OooO0O0(url).oo0o0Oo(180, 180).o000(imageView);
                }

                @Override
                public void OooO0O0(Context context, Uri url, int maxWidth, int maxHeight, o00000.OooO00o<Bitmap> call) {
                    Glide.with(context)
                            .OooOo0()
                            .OooO0o0(url)
                            .oo0o0Oo(maxWidth, maxHeight)
                            .o0000oOo(new OooOOOo.OooO0o.OooO00o.OooOo00.OooOOOO.OooO<Bitmap>() {
                                @Override
                                public void OooOO0O(@NonNull Bitmap resource,
                                                     @Nullable o0Oo0oo<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.OooO00o(resource);
                                    }
                                }

                                @Override
                                public void OooOO0(@Nullable Drawable placeholder) {
                                    // The other target callback reports null, so the caller is
                                    // answered in both cases.
                                    if (call != null) {
                                        call.OooO00o(null);
                                    }
                                }
                            });
                }
            });
            // Starts the crop on the fragment's activity with the caller's requestCode, so the
            // result is delivered back to that fragment.
            uCrop.OooOOo0(fragment.requireActivity(), fragment, requestCode);
        }
    }

    // 结果回调
    public class SelectResultCallback implements OooOOOo.OooOo0O.OooO00o.OooO00o.OooOoO.o00000<LocalMedia> {
        @Override
        public void OooO00o(ArrayList<LocalMedia> result) {
            Log.i("wrpperp","onResult"+result.size());
            onMediaSelected(result);
        }

        @Override
        public void onCancel() {
            Log.i("wrpperp", "PictureSelector Cancel");
        }
    }

    // 获取裁剪配置
    public static o0O0O00.OooO00o getCropOptions(WrapperPickerActivity wrapperPickerActivity, boolean freeCrop) {
        return wrapperPickerActivity.createCropOptions(freeCrop);
    }

    // 抽象方法，子类实现具体逻辑
    public abstract void onMediaSelected(List<LocalMedia> medias);

    public WrapperPickerActivity() {
        super();
        styleConfig = new Oooo000();
    }

    /**
     * A fresh options object is built per crop. Through getSandboxPath, building it also clears
     * the two cache directories.
     */
    private o0O0O00.OooO00o createCropOptions(boolean freeCrop) {
        o0O0O00.OooO00o options = new o0O0O00.OooO00o();

        // 基本设置
        options.OooOoO(true);
        options.Oooo00o(true);
        options.Oooo0(true);
        options.OooOO0O(freeCrop);
        options.OoooO0O(cropAspectX, cropAspectY);
        options.OooOo(getSandboxPath());
        options.OooO0O0(false);
        options.Oooo0O0(getRequiredPermissions());
        options.OooO0o0(false);
        options.OooO0o(false);
        options.OooOooo(100.0F);

        // 样式设置
        Oooo000 config = styleConfig;
        // The style branch runs only when a style config exists and its title text colour is
        // non-zero. Otherwise the grey/white defaults below apply.
        if (config != null && config.OooO0OO().o00O0O() != 0) {
            SelectMainStyle style = styleConfig.OooO0OO();
            boolean isDarkStatusBar = style.o00o0O();
            int titleTextColor = style.o00O0O();

            options.OooO0OO(isDarkStatusBar);

            // When the check passes, the title colour is used for both calls. Otherwise both fall
            // back to grey.
            if (o00Oo0.OooO0OO(titleTextColor)) {
                options.Oooo0OO(titleTextColor);
                options.Oooo0o(titleTextColor);
            } else {
                options.Oooo0OO(ContextCompat.getColor(mActivity, R.color.ps_color_grey));
                options.Oooo0o(ContextCompat.getColor(mActivity, R.color.ps_color_grey));
            }

            TitleBarStyle titleStyle = styleConfig.OooO0Oo();
            if (o00Oo0.OooO0OO(titleStyle.OooOo0O())) {
                options.OoooO00(titleStyle.OooOo0O());
            } else {
                options.OoooO00(ContextCompat.getColor(mActivity, R.color.ps_color_white));
            }
        } else {
            options.Oooo0OO(ContextCompat.getColor(mActivity, R.color.ps_color_grey));
            options.Oooo0o(ContextCompat.getColor(mActivity, R.color.ps_color_grey));
            options.OoooO00(ContextCompat.getColor(mActivity, R.color.ps_color_white));
        }

        return options;
    }

    private String[] getRequiredPermissions() {
        return new String[]{
                OooOO0O_2.OooOo0o(),
                OooOO0O_2.OooOoo0()
        };
    }

    /**
     * Every call first empties the contents of the two fixed directories, then makes sure the
     * Sandbox folder exists under the app's external files dir. The result ends with a separator
     * so a file name can be appended directly.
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

        return sandboxDir.getAbsolutePath() + File.separator;
    }

    // 样式初始化
    private void applySelectorStyles() {
        // 选择主样式
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.o0000ooO(true);
        mainStyle.o0000Oo0(false);
        mainStyle.o0000OO(true);
        mainStyle.o0000o0o(R.drawable.ps_default_num_selector);
        mainStyle.o0000OOO(R.drawable.ps_preview_checkbox_selector);
        mainStyle.o0000oO0(R.drawable.ps_select_complete_normal_bg);
        mainStyle.o0000oOo(ContextCompat.getColor(mActivity, R.color.ps_color_53575e));
        mainStyle.o0000oOO(getString(R.string.ps_send));
        mainStyle.o00000O(R.drawable.ps_preview_gallery_bg);
        mainStyle.o00000Oo(OooOOOo.OooOo0O.OooO00o.OooO00o.Oooo0.OooOO0O_2.OooO00o(mActivity, 52.0F));
        mainStyle.o0000OoO(getString(R.string.ps_select));
        mainStyle.o0000o0O(14);
        mainStyle.o0000o0(ContextCompat.getColor(mActivity, R.color.ps_color_white));
        mainStyle.o0000OOo(OooOOOo.OooOo0O.OooO00o.OooO00o.Oooo0.OooOO0O_2.OooO00o(mActivity, 6.0F));
        mainStyle.o0000o(R.drawable.ps_select_complete_bg);
        mainStyle.o000(getString(R.string.ps_send_num));
        mainStyle.o000O000(ContextCompat.getColor(mActivity, R.color.ps_color_white));
        mainStyle.o000OO(ContextCompat.getColor(mActivity, R.color.ps_color_black));
        mainStyle.o0000O0(true);
        mainStyle.o0000Oo(true);
        mainStyle.o00000(false);

        // 标题栏样式
        TitleBarStyle titleStyle = new TitleBarStyle();
        titleStyle.Oooo0(true);
        titleStyle.Oooo000(true);
        titleStyle.OoooO00(R.drawable.ps_album_bg);
        titleStyle.Oooooo0(R.drawable.ps_ic_grey_arrow);
        titleStyle.Oooo(R.drawable.ps_ic_normal_back);

        // 底部导航样式
        BottomNavBarStyle bottomStyle = new BottomNavBarStyle();
        bottomStyle.OoooO0(ContextCompat.getColor(mActivity, R.color.ps_color_half_grey));
        bottomStyle.OoooO(getString(R.string.ps_preview));
        bottomStyle.OoooOO0(ContextCompat.getColor(mActivity, R.color.ps_color_9b));
        bottomStyle.OoooOOo(16);
        bottomStyle.OoooooO(false);
        bottomStyle.OoooOoO(getString(R.string.ps_preview_num));
        bottomStyle.OoooOoo(ContextCompat.getColor(mActivity, R.color.ps_color_white));

        app.base.fragment.OooO(titleStyle);
        styleConfig.OooO0oO(bottomStyle);
        styleConfig.OooO0oo(mainStyle);
    }

    /**
     * Deletes everything under rootDir but keeps rootDir itself. A missing directory is only
     * logged. Any exception ends the walk silently, so a partial clear is possible and is not
     * reported.
     */
    public void clearDirectory(String rootDir) {
        File dir = new File(rootDir);
        if (!dir.exists()) {
            Log.i("zhbpicker", "不存在" + rootDir);
            return;
        }

        try {
            // File.list returns null when rootDir is a plain file. The loop then throws, the catch
            // swallows it, and nothing is deleted.
            String[] files = dir.list();
            for (String file : files) {
                File f = new File(rootDir, file);
                // A subdirectory is emptied before its own delete, because File.delete fails on a
                // non-empty directory.
                if (f.isDirectory()) {
                    clearDirectory(f.getAbsolutePath());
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

        oo000o.OooO00o(mActivity)
                .OooOO0(OooOOO_2.OooO00o())
                .Ooooooo(cacheEntityFactory)
                .o0000OO(styleConfig)
                .OooOOO0(showCamera)
                .o00ooo(maxCount)
                .o00oO0O(0)
                .o00o0O(maxCount)
                .o00oO0o(0)
                .o00000OO(10)
                .o00000Oo(3)
                .Oooo0oo(true)
                .o0000O0(minSelect)
                .o0000OO0(isMultiple ? 1 : 2)
                .OooO0o0(new SelectResultCallback());
    }

    /**
     * 打开选择器，限制文件大小
     */
    public void openPickerByMaxSize(long maxSize, boolean showCamera) {
        applySelectorStyles();

        PickerEngine cacheEntityFactory = PickerEngine.create();

        oo000o.OooO00o(mActivity)
                .OooOO0(OooOOO_2.OooO0Oo())
                .Ooooooo(cacheEntityFactory)
                .o0000OO(styleConfig)
                .OooOOO0(showCamera)
                .o00ooo(1)
                .o00oO0O(1)
                .o00000OO(10)
                .o00000Oo(3)
                .o0000O0(maxSize)
                .o0000OO0(1)
                .OooO0o0(new SelectResultCallback());
    }
    /**
     * Same chain as openPickerByMaxSize, plus maxCount through one extra builder call.
     */
    public void openPickerBySizeAndCount(long maxSize, int maxCount, boolean showCamera) {
        applySelectorStyles();

        PickerEngine cacheEntityFactory = PickerEngine.create();

        oo000o.OooO00o(mActivity)
                .OooOO0(OooOOO_2.OooO0Oo())
                .Ooooooo(cacheEntityFactory)
                .o0000OO(styleConfig)
                .OooOOO0(showCamera)
                .o00ooo(1)
                .o00oO0O(1)
                .o00000OO(10)
                .o00000Oo(3)
                .o0000O0(maxSize)
                .o0000OO0(1)
                .o0000oO(maxCount)
                .OooO0o0(new SelectResultCallback());
    }
    /**
     * 打开选择器，限制数量
     */
    public void openPickerWithMaxCount(int maxCount, boolean showCamera) {
        applySelectorStyles();

        PickerEngine cacheEntityFactory = PickerEngine.create();

        oo000o.OooO00o(mActivity)
                .OooOO0(OooOOO_2.OooO0Oo())
                .Ooooooo(cacheEntityFactory)
                .o0000OO(styleConfig)
                .OooOOO0(showCamera)
                .o00ooo(1)
                .o00oO0O(1)
                .o00000OO(10)
                .o00000Oo(3)
                .o0000OO0(1)
                .o0000oO(maxCount)
                .OooO0o0(new SelectResultCallback());
    }

    /**
     * 打开带裁剪功能的选择器
     */
    public void openPickerWithCrop(int maxCount, boolean isMultiple, boolean showCamera,
                                      boolean isCompress, boolean freeCrop) {
        applySelectorStyles();

        PickerEngine cacheEntityFactory = PickerEngine.create();

        o0OoOo0 builder = oo000o.OooO00o(mActivity)
                .OooOO0(OooOOO_2.OooO0OO())
                .Ooooooo(cacheEntityFactory)
                .o0000OO(styleConfig)
                .OooOOO0(showCamera)
                .o00o0O(maxCount)
                .o0000OO0(isMultiple ? 1 : 2);

        if (isCompress) {
            builder.OoooOoO(new CropEngine(freeCrop));
            builder.OoooOOo(new LubanCompressor());
        }

        builder.OooO0o0(new SelectResultCallback());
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
        oo000o.OooO00o(mActivity)
                .OooOO0O()
                .OooOO0o(cacheEntityFactory)
                .OooOOo0(null)
                .OooOOOo(styleConfig)
                .OooOOOO(-2)
                .OooO00o(true)
                .OooO0Oo(true)
                .OooO0o0(true)
                .OooO0oo(true)
                .OooOOo(position, false, list);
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
        oo000o.OooO00o(mActivity)
                .OooOO0O()
                .OooOO0o(cacheEntityFactory)
                .OooOOo0(null)
                .OooOOOo(styleConfig)
                .OooOOOO(-2)
                .OooO00o(true)
                .OooO0Oo(true)
                .OooO0o0(true)
                .OooO0oo(true)
                .OooOOo(position, true, list);
    }
}
