/*
 * A bottom sheet with a wheel of 1 to 30 days that hands the picked length to a listener in
 * seconds. initData fills the wheel and selects the first day, onActivityCreated sizes the dialog
 * window, and the confirm button turns the wheel position into seconds.
 */
package com.example.chaoyun.module.im.ui;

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

import java.util.ArrayList;
import java.util.List;

/**
 * The custom mute duration of SettingTabooActivity: a wheel of whole days (1 to 30); the listener
 * gets the duration in seconds, as the presets give it.
 */
public class WheelViewTimeDialog extends BaseMvpDialogFragment<CommonPresenter> {

    public static final int MAX_DAYS = 30;
    /**
     * A long, so the product with the wheel position is computed in long arithmetic.
     */
    private static final long DAY_SECONDS = 24 * 60 * 60L;

    @BindView(R.id.wheelPicker)
    public WheelPicker wheelPicker;

    public TimeSelectListener listener;

    public interface TimeSelectListener {
        void onTimeSelected(long time);
    }

    public static WheelViewTimeDialog newInstance(TimeSelectListener listener) {
        WheelViewTimeDialog dialog = new WheelViewTimeDialog();
        // The listener is kept only in this field, not in the arguments bundle.
        dialog.listener = listener;
        dialog.setArguments(new Bundle());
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
        List<String> days = new ArrayList<>();
        for (int day = 1; day <= MAX_DAYS; day++) {
            // The plural resource picks the word form from the day count and also fills in the
            // number.
            days.add(getResources().getQuantityString(R.plurals.s_days, day, day));
        }
        wheelPicker.setData(days);
        wheelPicker.setSelectedItemPosition(0);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sized once the dialog exists: full width, a scaled height, and pinned to the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(490));
        window.setGravity(Gravity.BOTTOM);
    }

    @OnClick({R.id.tv_w_cancel, R.id.tv_w_determine})
    public void onViewClicked(View view) {
        dismiss();
        if (view.getId() == R.id.tv_w_determine) {
            // Position 0 is one day, so position 6 gives 7 × 86400 = 604800 seconds; cancel only
            // dismisses.
            listener.onTimeSelected((wheelPicker.getCurrentItemPosition() + 1) * DAY_SECONDS);
        }
    }
}
