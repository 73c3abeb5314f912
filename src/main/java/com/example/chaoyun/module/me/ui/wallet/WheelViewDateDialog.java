/*
 * Bottom-sheet dialog with two wheel pickers, one for a year among four around the current year
 * and one for a month, that reports the chosen pair to a DateSelectListener. newInstance puts the
 * starting wheel positions into the fragment arguments. initData fills both lists and selects
 * those positions, or the current year and month when both are zero. onActivityCreated sizes the
 * window to full width at the bottom of the screen. Confirm dismisses the dialog, reads both
 * wheels and hands the listener the values without their unit character plus the raw positions,
 * which a caller can pass back to reopen on the same choice.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.base.fragment.BaseMvpDialogFragment;
import app.util.date.DateUtils;

import com.example.chaoyun.util.DimenUtils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelViewDateDialog extends BaseMvpDialogFragment<CommonPresenter> {

    @BindView(R.id.wheelPicker_years)
    public WheelPicker WheelPickerYears;
    @BindView(R.id.wheelPicker_month)
    public WheelPicker WheelPickerMonth;

    /**
     * Both lists are filled only while empty, so running initData again on the same instance does
     * not append duplicate entries.
     */
    public List<String> years = new ArrayList<>();
    public List<String> months = new ArrayList<>();

    /**
     * Indices into years and months, read from the arguments in initData and overwritten there
     * when both are zero.
     */
    public int yearsPosition = 0, monthPosition;
    public DateSelectListener listener;

    /**
     * The positions go into the arguments Bundle, while the listener is kept only in a field.
     */
    public static WheelViewDateDialog newInstance(DateSelectListener listener, int years, int months) {
        WheelViewDateDialog dialog = new WheelViewDateDialog();
        dialog.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt("yearsPosition", years);
        bundle.putInt("monthPosition", months);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        yearsPosition = getArguments().getInt("yearsPosition");
        monthPosition = getArguments().getInt("monthPosition");

        if (years.size() == 0) {//设置年份
            // There are four entries, from two years back to one ahead: if the current year is Y
            // the list is Y-2年, Y-1年, Y年, Y+1年, so the current year sits at index 2.
            int currentY = Integer.valueOf(DateUtils.formatTime(System.currentTimeMillis(), "yyyy"));
            years.add(String.format("%1$s%2$s",currentY-2,"年"));
            years.add(String.format("%1$s%2$s",currentY-1,"年"));
            years.add(String.format("%1$s%2$s",currentY,"年"));
            years.add(String.format("%1$s%2$s",currentY+1,"年"));

        }
        if (months.size() == 0) {//设置月份
            // Entries are zero-padded so they read 01月 to 12月, which must match what the MM月
            // pattern below produces for the string comparison to find the current month.
            for (int i = 1; i <= 12; i++) {
                if (i < 10) {
                    months.add("0" + i + "月");
                } else {
                    months.add(i + "月");
                }
            }
        }
        // Both zero is taken as no earlier choice, and the wheels then move to the current year
        // and month. The formatted strings are compared verbatim with the list entries, and a
        // string that matches nothing leaves that position at 0.
        if (yearsPosition == 0 && monthPosition == 0) {
            String currentYear = DateUtils.formatTime(System.currentTimeMillis(), "yyyy年");
            for (int i = 0; i < years.size(); i++) {
                if(years.get(i).equals(currentYear)){
                    yearsPosition = i;
                    break;
                }
            }
            String currentMonth = DateUtils.formatTime(System.currentTimeMillis(), "MM月");
            for (int i = 0; i < months.size(); i++) {
                if(months.get(i).equals(currentMonth)){
                    monthPosition = i;
                    break;
                }
            }
        }

        // Data is set before the selected position because the position indexes into that data.
        WheelPickerYears.setData(years);
        WheelPickerYears.setSelectedItemPosition(yearsPosition);
        WheelPickerMonth.setData(months);
        WheelPickerMonth.setSelectedItemPosition(monthPosition);

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() has a window by now; it spans the screen width, is scaled to 490 units high
        // and docks at the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(490));
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wheel_view_v2;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    public interface DateSelectListener {
        void onDateSelected(String selectedYear, String selectedMonth, int yearPosition, int monthPosition);
    }

    @OnClick({R.id.tv_w_cancel, R.id.tv_w_determine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_w_cancel:
                dismiss();
                break;
            case R.id.tv_w_determine:
                dismiss();
                // Each wheel's current position indexes its own data list, so these strings are
                // exactly what the user sees selected.
                String selectedYear = (String) WheelPickerYears.getData().get(WheelPickerYears.getCurrentItemPosition());
                String selectedMonth = (String) WheelPickerMonth.getData().get(WheelPickerMonth.getCurrentItemPosition());
                // A dialog the system recreated has no listener; its host activity picks.
                if (listener == null && getActivity() instanceof DateSelectListener) {
                    listener = (DateSelectListener) getActivity();
                }
                if (listener == null) {
                    break;
                }
                // strip the trailing year/month unit character
                listener.onDateSelected(selectedYear.substring(0, selectedYear.length() - 1),
                        selectedMonth.substring(0, selectedMonth.length() - 1),
                        WheelPickerYears.getCurrentItemPosition(),
                        WheelPickerMonth.getCurrentItemPosition());
                break;
        }
    }
}
