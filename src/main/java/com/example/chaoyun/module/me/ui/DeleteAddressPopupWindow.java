/*
 * Builds a small address-actions popup from the poup_del_address layout and binds its clicks with
 * ButterKnife. The caller sets an OnAddressActionListener, then calls toggleShow with an anchor
 * view. The "set default" and "delete" items forward to that listener. A click on the layout root
 * closes the window through dismissPopup. Plain dismiss() calls are routed to an empty hook, so
 * dismissPopup is the only path that closes the window.
 */
package com.example.chaoyun.module.me.ui;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.chaoyun.R;

public class DeleteAddressPopupWindow extends PopupWindow  {
    /**
     * Kept from the constructor argument; the window itself reads the context only during
     * construction.
     */
    public Context context;
    /**
     * Must be set before either action item is clicked, because onViewClicked calls it without a
     * null check.
     */
    public OnAddressActionListener actionListener;

    public DeleteAddressPopupWindow(Context context) {
        super(context);
        this.context = context;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(DimenUtils.scaleWidth(180));
        // Focusable plus a background drawable and outside-touchable is the usual combination that
        // lets the popup receive touches outside its own content.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.poup_del_address, null, false);
        setContentView(rootView);
        // Binding must come after setContentView so the @OnClick ids are found in rootView.
        ButterKnife.bind(this,rootView);
    }

    // 屏蔽父类的 dismiss，关闭弹窗需调用 dismissPopup
    @Override
    public void dismiss() {
        onDismissHook();
    }

    private void onDismissHook(){}

    /**
     * Goes straight to PopupWindow.dismiss, bypassing the overridden dismiss() above.
     */
    public void dismissPopup(){
        super.dismiss();
    }

    /**
     * Returns this so it can be chained right after the constructor, before toggleShow.
     */
    public DeleteAddressPopupWindow setActionListener(OnAddressActionListener actionListener) {
        this.actionListener = actionListener;
        return this;//builder模式
    }

    public void onCancelClick() {
        onDismissHook();
    }

    // 未显示时在锚点下方弹出，已显示时调用 dismissPopup
    public void toggleShow(View target){
        if(!isShowing()){
            // The gravity overload of showAsDropDown exists from KITKAT on, so older versions fall
            // back to a computed horizontal offset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                showAsDropDown(target, 0, 0, Gravity.START);
            }else{
                // For an anchor 100 px wide this gives -115, which is then passed through
                // scaleWidth before use.
                int xOff = -target.getWidth() - 15;
                int yOff = 0;
                showAsDropDown(target, DimenUtils.scaleWidth(xOff), yOff);
            }
        }else{
            dismissPopup();
        }
    }

    @OnClick({R.id.tv_set_delete, R.id.tv_set_default, R.id.ll_popup_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_popup_address:
                dismissPopup();
                break;
            case R.id.tv_set_default:
                actionListener.onSetDefault();
                break;
            case R.id.tv_set_delete:
                actionListener.onDelete();
                break;
        }
    }

    public interface OnAddressActionListener{
        void onSetDefault();
        void onDelete();
    }
}
