/*
 * Shows a bottom-anchored dialog holding a wheel picker over a list of strings and reports the
 * confirmed choice. newInstance packs the list and the starting position into the fragment
 * arguments and keeps the listener in a field; initData reads them back and fills the wheel.
 * Confirming dismisses the dialog and passes the current text and index to a listener, which is
 * looked up from the parent fragment or the activity when the field is empty.
 */
package com.example.chaoyun.module.me.ui;

import app.base.fragment.BaseMvpDialogFragment;

import com.example.chaoyun.util.DimenUtils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.itheima.wheelpicker.WheelPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WheelViewDialog extends BaseMvpDialogFragment<CommonPresenter> {

    /**
     * Named like its type, so every WheelPicker call below goes through this ButterKnife-bound
     * field, not through a static method.
     */
    @BindView(R.id.wheelPicker)
    public WheelPicker WheelPicker;

    public WheelSelectListener listener;

    public List<String> data = new ArrayList<>();

    public int selectedPosition;

    /**
     * pos must be a valid index into data, since initData hands it straight to the wheel; data is
     * cast to Serializable, so the list passed in must implement it, as ArrayList does.
     */
    public static WheelViewDialog newInstance(WheelSelectListener listener,int type,List<String> data,int pos) {
        WheelViewDialog dialog = new WheelViewDialog();
        Bundle args = new Bundle();
        dialog.listener = listener;
        args.putInt("type", type);
        args.putSerializable("data", (Serializable) data);
        args.putInt("isSelectedPosition", pos);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wheel_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        data = (List<String>) getArguments().getSerializable("data");
        selectedPosition = getArguments().getInt("isSelectedPosition");


        WheelPicker.setData(data);
        WheelPicker.setSelectedItemPosition(selectedPosition);

    }


    @Override
    public void showContentView(String url, BaseVo vo) {


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // Full width, and a height of 490 converted with DimenUtils.scaleWidth, anchored to the bottom
        // by the next call.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(490));

        window.setGravity(Gravity.BOTTOM);
    }

    @OnClick({R.id.tv_w_cancel, R.id.tv_w_determine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_w_cancel:
                dismiss();
                break;
            case R.id.tv_w_determine:
                dismiss();
                // The listener from newInstance is held only in a field, so it is null after the
                // system recreates the fragment; the parent fragment is then tried before the host
                // activity.
                if (listener == null && getParentFragment() instanceof WheelSelectListener) {
                    listener = (WheelSelectListener) getParentFragment();
                } else if (listener == null && getActivity() instanceof WheelSelectListener) {
                    listener = (WheelSelectListener) getActivity();
                }
                if (listener != null) {
                    // Reads the text from the wheel's own data at its current position, e.g.
                    // position 2 of ["a","b","c"] reports ("c", 2).
                    listener.onItemSelected((String) WheelPicker.getData().get(WheelPicker.getCurrentItemPosition()),WheelPicker.getCurrentItemPosition());
                }

                break;
        }
    }


    public interface WheelSelectListener {
        void onItemSelected(String item, int pos);
    }
}
