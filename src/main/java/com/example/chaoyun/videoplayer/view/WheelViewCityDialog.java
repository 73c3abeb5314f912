/*
 * Bottom-docked dialog for picking a province and a city from two linked wheels. initData asks the
 * presenter for the province/city list. When showContentView receives that response, the data goes
 * into cityData and setupWheels fills both wheels, with the city wheel starting on the first
 * province's children. Scrolling the province wheel rebuilds the city wheel. Confirm reads both
 * wheel positions, passes the province and city adcodes and a combined name to
 * OnCityPickedListener, and then dismisses; cancel only dismisses.
 */
package com.example.chaoyun.videoplayer.view;

import app.base.fragment.BaseMvpDialogFragment;
import app.core.CertificationNavigator;
import app.video.ui.LoginHandler;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.vo.ProvinceCityVo;
import com.itheima.wheelpicker.WheelPicker;
import com.example.chaoyun.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class WheelViewCityDialog extends BaseMvpDialogFragment<LoginHandler> {

    public List<String> province = new ArrayList<>();

    public List<String> city = new ArrayList<>();

    public OnCityPickedListener listener;

    public ProvinceCityVo cityData;

    public static WheelViewCityDialog newInstance(OnCityPickedListener listener) {
        Bundle args = new Bundle();
        WheelViewCityDialog fragment = new WheelViewCityDialog();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.vp_wheelPicker_province)
    public WheelPicker WheelPickerProvince;
    @BindView(R.id.vp_wheelPicker_city)
    public WheelPicker WheelPickerCity;

    public int selectedIndex = 0;
    public int cityIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.vp_dialog_wheel_view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The reply comes back through showContentView, which matches it by this same path.
        presenter.postData("api/common/get_province_city_list.html", CertificationNavigator.getHeaders(), null, ProvinceCityVo.class);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * Requires cityData.list to be non-empty and its first entry to have non-null childrens.
     * province and city are appended to without being cleared, so they are expected to be empty on
     * entry. The city list is the same object that the province listener later clears and refills.
     */
    private void setupWheels() {
        for (int i = 0; i < cityData.list.size(); i++) {
            province.add(cityData.list.get(i).city_name);
        }
        for (int j = 0; j < cityData.list.get(0).childrens.size(); j++) {
            city.add(cityData.list.get(0).childrens.get(j).city_name);
        }

        WheelPickerProvince.setData(province);
        WheelPickerCity.setData(city);
        WheelPickerCity.setSelectedItemPosition(0);
        WheelPickerProvince.setVisibility(View.VISIBLE);
        WheelPickerCity.setVisibility(View.VISIBLE);


        WheelPickerProvince.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            // The position is checked against the list size before use. The city wheel is rebuilt from
            // that province's children and reset to position 0. If childrens is null, the city
            // wheel is left empty.
            @Override
            public void onWheelSelected(int position) {
                Log.i("zhbwheel", "onWheelSelectedi=" + position);
                List<ProvinceCityVo.ListBean> list = cityData.list;
                if (list != null && list.size() - 1 >= position) {
                    city.clear();
                    if (cityData.list.get(position).childrens != null) {
                        List<ProvinceCityVo.ListBean.ChildrensBean> childrens = cityData.list.get(position).childrens;
                        for (int j = 0; j < childrens.size(); j++) {
                            city.add(childrens.get(j).city_name);
                        }
                    }
                    WheelPickerCity.setData(city);
                    WheelPickerCity.setSelectedItemPosition(0);
                }

            }
        });


    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Width -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dialog spans the window; its
        // height comes from DimenUtils.scaleWidth(490), and BOTTOM gravity docks it at the lower
        // edge.
        Window dialogWindow = getDialog().getWindow();
        float width = -1;
        int height = DimenUtils.scaleWidth(980 / 2);
        dialogWindow.setLayout((int) width, height);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @OnClick({R.id.vp_tv_w_cancel, R.id.vp_tv_w_determine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vp_tv_w_cancel:
                dismiss();
                break;
            case R.id.vp_tv_w_determine:
                // Before the list has loaded there is nothing to pick, so confirm does nothing and
                // the dialog stays open.
                if (cityData == null) {
                    break;
                }
                List<ProvinceCityVo.ListBean.ChildrensBean> picked = cityData.list.get(WheelPickerProvince.getCurrentItemPosition()).childrens;
                // No callback is made and the dialog stays open when the chosen province has no
                // children or the city position is past the end of its children.
                if (picked == null || WheelPickerCity.getCurrentItemPosition() >= picked.size()) {
                    break;
                }
                String provinceCode = cityData.list.get(WheelPickerProvince.getCurrentItemPosition()).adcode;
                String cityCode = cityData.list.get(WheelPickerProvince.getCurrentItemPosition()).childrens.get(WheelPickerCity.getCurrentItemPosition()).adcode;
                // The name is the province name, two spaces, then the city name: province "A" and
                // city "B" give "A  B".
                String cityName = cityData.list.get(WheelPickerProvince.getCurrentItemPosition()).city_name + "  " + cityData.list.get(WheelPickerProvince.getCurrentItemPosition()).childrens.get(WheelPickerCity.getCurrentItemPosition()).city_name;
                // A dialog the system recreated has no listener; its host activity picks.
                if (listener == null && getActivity() instanceof OnCityPickedListener) {
                    listener = (OnCityPickedListener) getActivity();
                }
                if (listener != null) {
                    listener.onCityPicked(provinceCode, cityCode, cityName);
                }
                dismiss();
                break;
        }
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        // Only the province/city reply fills the wheels; any other reply is ignored.
        if (url.contains("api/common/get_province_city_list.html")) {
            cityData = (ProvinceCityVo) vo;
            setupWheels();
        }
    }

    public interface OnCityPickedListener {
        void onCityPicked(String provinceCode, String cityCode, String cityName);
    }
}
