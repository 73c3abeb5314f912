package app.base.fragment;

import app.framework.base.mvp.presenter.DataPresenter;
import app.framework.base.util.PermissionHelper;
import OooOOOo.OooOo0O.OooO00o.OooO00o.OooOOoo.oo000o;
import OooOOOo.OooOo0O.OooO00o.OooO00o.OooOo00.OooOOO_2;
import OooOOOo.OooOo0O.OooO00o.OooO00o.OooOoO.o00000;
import OooOOOo.OooOo0O.OooO00o.OooO00o.Oooo00o.Oooo000;
import OooOOOo.OooOo0O.OooO00o.OooO00o.Oooo0.OooOO0O_2;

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
     * One instance per fragment. applyPictureStyle replaces its styles on every call.
     */
    public Oooo000 pictureSelector = new Oooo000();


    /**
     * 图片选择完毕的回调
     *
     * @param result result
     */
    public abstract void onPictureResult(List<LocalMedia> result);


    private void applyPictureStyle() {
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.o0000ooO(true);
        mainStyle.o0000Oo0(false);
        mainStyle.o0000OO(true);
        mainStyle.o0000o0o(R.drawable.ps_default_num_selector);
        mainStyle.o0000OOO(R.drawable.ps_preview_checkbox_selector);
        mainStyle.o0000oO0(R.drawable.ps_select_complete_normal_bg);
        // context and getString require the fragment to be attached, so openPictureSelector must
        // only be called while it is.
        mainStyle.o0000oOo(ContextCompat.getColor(context, R.color.ps_color_53575e));
        mainStyle.o0000oOO(getString(R.string.ps_send));
        mainStyle.o00000O(R.drawable.ps_preview_gallery_bg);
        mainStyle.o00000Oo(OooOO0O_2.OooO00o(context, 52.0F));
        mainStyle.o0000OoO(getString(R.string.ps_select));
        mainStyle.o0000o0O(14);
        mainStyle.o0000o0(ContextCompat.getColor(context, R.color.ps_color_white));
        mainStyle.o0000OOo(OooOO0O_2.OooO00o(context, 6.0F));
        mainStyle.o0000o(R.drawable.ps_select_complete_bg);
        mainStyle.o000(getString(R.string.ps_send_num));
        mainStyle.o000O000(ContextCompat.getColor(context, R.color.ps_color_white));
        mainStyle.o000OO(ContextCompat.getColor(context, R.color.ps_color_black));
        mainStyle.o0000O0(true);
        mainStyle.o0000Oo(true);
        mainStyle.o00000(false);


        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.Oooo0(true);
        titleBarStyle.Oooo000(true);
        titleBarStyle.OoooO00(R.drawable.ps_album_bg);
        titleBarStyle.Oooooo0(R.drawable.ps_ic_grey_arrow);
        titleBarStyle.Oooo(R.drawable.ps_ic_normal_back);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.OoooO0(ContextCompat.getColor(context, R.color.ps_color_half_grey));
        bottomNavBarStyle.OoooO(getString(R.string.ps_preview));
        bottomNavBarStyle.OoooOO0(ContextCompat.getColor(context, R.color.ps_color_9b));
        bottomNavBarStyle.OoooOOo(16);
        bottomNavBarStyle.OoooooO(false);
        bottomNavBarStyle.OoooOoO(getString(R.string.ps_preview_num));
        bottomNavBarStyle.OoooOoo(ContextCompat.getColor(context, R.color.ps_color_white));

        pictureSelector.OooO(titleBarStyle);
        pictureSelector.OooO0oO(bottomNavBarStyle);
        pictureSelector.OooO0oo(mainStyle);
    }


    /**
     * maxSize is passed through unchanged. single switches the selection limits between 1 and 9.
     */
    public void openPictureSelector(long maxSize, final boolean single) {
        // Styles are applied before the request is built, so each opening uses freshly built style
        // objects on the shared pictureSelector.
        applyPictureStyle();

        PermissionHelper m = PermissionHelper.getInstance();
        // 打开图片选择器, 单选时数量为1, 否则为9
        oo000o.OooO0O0(context)
                .OooOO0(OooOOO_2.OooO00o())
                .Ooooooo(m)
                .o0000OO(pictureSelector)
                .OooOOO0(false)
                .o00ooo(single ? 1 : 9)
                .o00oO0O(0)
                .o00o0O(single ? 1 : 9)
                .o00oO0o(0)
                .o0000O0(maxSize)
                .Oooo0oo(true)
                .o0000OO0(!single ? 2 : 1)
                .OooO0o0(new PictureCallback());
    }

    /**
     * This is an inner class so it can call onPictureResult on the enclosing fragment, and it
     * keeps a reference to that fragment.
     */
    public class PictureCallback implements o00000<LocalMedia> {
        @Override
        public void OooO00o(ArrayList<LocalMedia> result) {
            Log.i("wrpperp", "onResult" + result.size());
            onPictureResult(result);
        }

        @Override
        public void onCancel() {
            Log.i("wrpperp", "PictureSelector Cancel");
        }
    }

}
