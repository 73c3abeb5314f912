/*
 * Opens the picture-selector library's gallery with a fixed look and passes the chosen media to
 * the subclass. openPictureSelector first fills the shared pictureSelector style object, then sets
 * up a gallery for all media types with no camera tile, a file size cap and a count limit, and
 * registers a PictureCallback. The callback forwards a result to onPictureResult and only logs a
 * cancel. Because the style is a field, each call to open rewrites its title, bottom and main
 * styles before the gallery uses it.
 */
package app.base.fragment;

import app.base.fragment.DataPresenter;
import app.wrapper.common.engine.PickerEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.DensityUtil;

import android.util.Log;

import androidx.core.content.ContextCompat;

import com.valrabex.wrapper.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片Fragment
 */
public abstract class BasePictureFragment<P extends DataPresenter> extends BaseMvpFragment<P> {

    /**
     * Kept for the fragment's life; applyPictureStyle replaces its three sub-styles on each open,
     * so direct changes to those parts made before opening are overwritten.
     */
    public PictureSelectorStyle pictureSelector = new PictureSelectorStyle();


    /**
     * 图片选择完毕的回调
     *
     * @param result result
     */
    public abstract void onPictureResult(List<LocalMedia> result);


    /**
     * Builds new main, title-bar and bottom-bar styles on every call and uses context and
     * getString, so it must run while the fragment is attached.
     */
    private void applyPictureStyle() {
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.setSelectNumberStyle(true);
        mainStyle.setPreviewSelectNumberStyle(false);
        mainStyle.setPreviewDisplaySelectGallery(true);
        mainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
        mainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        mainStyle.setSelectNormalBackgroundResources(R.drawable.ps_select_complete_normal_bg);
        mainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));
        mainStyle.setSelectNormalText(getString(R.string.ps_send));
        mainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        // Sizes are given in dp and converted to pixels for the current screen, e.g. 52dp for the
        // preview gallery items and 6dp for the select margin.
        mainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(context, 52.0F));
        mainStyle.setPreviewSelectText(getString(R.string.ps_select));
        mainStyle.setPreviewSelectTextSize(14);
        mainStyle.setPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_white));
        mainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(context, 6.0F));
        mainStyle.setSelectBackgroundResources(R.drawable.ps_select_complete_bg);
        mainStyle.setSelectText(getString(R.string.ps_send_num));
        mainStyle.setSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_white));
        mainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_black));
        mainStyle.setCompleteSelectRelativeTop(true);
        mainStyle.setPreviewSelectRelativeBottom(true);
        mainStyle.setAdapterItemIncludeEdge(false);


        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideCancelButton(true);
        titleBarStyle.setAlbumTitleRelativeLeft(true);
        titleBarStyle.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg);
        titleBarStyle.setTitleDrawableRightResource(R.drawable.ps_ic_grey_arrow);
        titleBarStyle.setPreviewTitleLeftBackResource(R.drawable.ps_ic_normal_back);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_half_grey));
        bottomNavBarStyle.setBottomPreviewNormalText(getString(R.string.ps_preview));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomPreviewSelectText(getString(R.string.ps_preview_num));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_white));

        // The three styles are set on the shared object only after all are built, so the selector
        // always gets a full set.
        pictureSelector.setTitleBarStyle(titleBarStyle);
        pictureSelector.setBottomBarStyle(bottomNavBarStyle);
        pictureSelector.setSelectMainStyle(mainStyle);
    }


    /**
     * maxSize goes straight to setSelectMaxFileSize. single sets both the image and the video
     * limit and the selection mode: true gives 1 and 1 with mode 1, false gives 9 and 9 with mode
     * 2, and both minimums are 0.
     */
    public void openPictureSelector(long maxSize, final boolean single) {
        applyPictureStyle();

        // A new image engine is created for each open and handed to the selector.
        PickerEngine m = PickerEngine.create();
        // 打开图片选择器, 单选时数量为1, 否则为9
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(m)
                .setSelectorUIStyle(pictureSelector)
                .isDisplayCamera(false)
                .setMaxVideoSelectNum(single ? 1 : 9)
                .setMinVideoSelectNum(0)
                .setMaxSelectNum(single ? 1 : 9)
                .setMinSelectNum(0)
                .setSelectMaxFileSize(maxSize)
                .isPreviewImage(true)
                .setSelectionMode(!single ? 2 : 1)
                .forResult(new PictureCallback());
    }

    /**
     * Non-static inner class, so each callback calls onPictureResult on the fragment that opened
     * the selector.
     */
    public class PictureCallback implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // Logs the count under tag wrpperp, then passes the same list on unchanged.
            Log.i("wrpperp", "onResult" + result.size());
            onPictureResult(result);
        }

        @Override
        public void onCancel() {
            // A cancel only logs; onPictureResult is not called, so subclasses see nothing when
            // the user backs out.
            Log.i("wrpperp", "PictureSelector Cancel");
        }
    }

}
