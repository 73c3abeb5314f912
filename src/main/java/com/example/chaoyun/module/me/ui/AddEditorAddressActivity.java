/*
 * Adds a new shipping address or edits an existing one, chosen by the "type" intent extra. New
 * mode needs a country from "countryData"; edit mode pre-fills every field from "addressData". A
 * shared `TextWatcher` copies the text fields into String fields. The area comes from
 * `SelectedAreaDialog` as four ids, and the phone prefix from a wheel picker whose list is fetched
 * from the server on first use. Save checks the fields and posts an add or edit request, and
 * `showContentView` dispatches on the request URL to finish the screen or open the picker.
 */
package com.example.chaoyun.module.me.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.AddressListVo;
import com.example.chaoyun.module.me.vo.AreaCodeVo;
import com.example.chaoyun.module.me.vo.CountryVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class AddEditorAddressActivity extends WrapperMvpActivity<CommonPresenter> implements SelectedAreaDialog.OnAreaSelectedListener, WheelViewDialog.WheelSelectListener {

    /**
     * `TYPE_NEW` is 0 by default initialization. A missing "type" extra falls back to it, so any
     * value other than 0 means edit mode.
     */
    public static int TYPE_EDIT = 1;
    public static int TYPE_NEW;

    @BindView(R.id.et_input_consignee)
    public EditText etInputConsignee;
    @BindView(R.id.tv_select_area)
    public TextView tvSelectArea;
    @BindView(R.id.et_street)
    public EditText etStreet;
    @BindView(R.id.tv_save)
    public TextView tvSave;
    @BindView(R.id.et_consignee_phone)
    public EditText etConsigneePhone;
    @BindView(R.id.tv_countries)
    public TextView tvCountries;

    /**
     * Set only in new mode; `address` is set only in edit mode, and `submitAddress` reads
     * whichever one matches `type`.
     */
    public CountryVo.DataBean country;
    @BindView(R.id.tv_phone_title)
    public TextView tvPhoneTitle;

    public int type;
    public AddressListVo.DataBean address;

    public String countryName;
    public String consigneeName;
    public String phone;
    /**
     * Area ids in the order province, city, district, street. `submitAddress` reads all four
     * slots, and `onAreaSelected` replaces the whole array.
     */
    public String[] areaParts = new String[4];
    /**
     * Stored without the leading "+"; it stays "86" unless edit mode or the picker changes it.
     */
    public String phoneAreaCode = "86";
    public String areaName;
    public String detailAddress;

    /**
     * Last index chosen in the phone-code picker, handed back to `WheelViewDialog.newInstance` on
     * the next opening.
     */
    public int phoneCodeIndex;

    /**
     * Filled once from the country-code response, each entry as "+" plus the code; while it is
     * empty, a tap triggers a fetch instead of opening the picker.
     */
    public List<String> phoneCodes = new ArrayList<>();

    @Override
    public int getViewLayout() {
        return R.layout.activity_add_editor_address;
    }

    public static Intent createNewIntent(Context context, CountryVo.DataBean data, int type) {
        return new Intent(context, AddEditorAddressActivity.class)
                .putExtra("countryData", data)
                .putExtra("type", type);
    }

    public static Intent createEditIntent(Context context, AddressListVo.DataBean data, int type) {
        return new Intent(context, AddEditorAddressActivity.class)
                .putExtra("addressData", data)
                .putExtra("type", type);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        type = getIntent().getIntExtra("type", TYPE_NEW);

        if (type == TYPE_NEW) {
            titleView.setTitle(getString(R.string.s_new_address));
            // New mode requires the "countryData" extra, since `.name` is read without a null
            // check.
            country = (CountryVo.DataBean) getIntent().getSerializableExtra("countryData");
            tvCountries.setText(country.name);

        } else {
            titleView.setTitle(getString(R.string.s_edit_address));
            address = (AddressListVo.DataBean) getIntent().getSerializableExtra("addressData");
            // The fields are seeded here as well as in the views, because the watcher fires only
            // on later edits, and saving an untouched address must still pass validation.
            consigneeName = address.user_name;
            phone = address.phone;
            detailAddress = address.address;

            tvCountries.setText(address.country_name);
            etInputConsignee.setText(consigneeName);

            phoneAreaCode = String.valueOf(address.phone_area_code);
            tvPhoneTitle.setText(String.format("+%1$s", address.phone_area_code));
            etConsigneePhone.setText(phone);

            // Joins the area names with spaces and skips empty parts. For example, province "A",
            // city "B", an empty district and street "D" give "A B D".
            tvSelectArea.setText(String.format("%1$s %2$s%3$s%4$s", address.province_name, address.city_name, !TextUtils.isEmpty(address.district_name)?String.format(" %1$s",address.district_name):"", !TextUtils.isEmpty(address.street_name)?String.format(" %1$s",address.street_name):""));

            areaParts[0] = address.province;
            areaParts[1] = address.city;
            areaParts[2] = address.district;
            areaParts[3] = address.street;

            etStreet.setText(detailAddress);

            tvSave.setEnabled(true);
        }

        // One watcher serves all four views, and after any change it re-reads every field, so the
        // String fields always match the screen.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                captureInputs();
            }
        };
        etInputConsignee.addTextChangedListener(textWatcher);
        etConsigneePhone.addTextChangedListener(textWatcher);
        etStreet.addTextChangedListener(textWatcher);
        tvCountries.addTextChangedListener(textWatcher);
    }

    /**
     * Runs after every text change; `phoneAreaCode` and `areaParts` are not touched here because
     * they come only from the pickers or from edit-mode prefill.
     */
    private void captureInputs() {
        countryName = tvCountries.getText().toString();
        consigneeName = etInputConsignee.getText().toString();
        phone = etConsigneePhone.getText().toString();
        detailAddress = etStreet.getText().toString();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @OnClick({R.id.ll_area_code, 2131297948, R.id.tv_phone_title, R.id.tv_save, R.id.tv_select_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_area_code:
            case R.id.tv_phone_title:
                // First tap: request the codes, and the response handler opens the picker. Later
                // taps reuse the cached list.
                if (phoneCodes.size() == 0) {
                    requestCountryCodes();
                } else {
                    showPhoneCodePicker();
                }
                break;
            case R.id.tv_save:
                submitAddress();
                break;
            case R.id.tv_select_area:
                showAreaPicker();
                break;
        }
    }

    private void requestCountryCodes() {
        presenter.postData("api/country_phone_code/get_country_phone_code.html", new CategoryRequest().build(), new ParamsBuilder().build(), AreaCodeVo.class);
    }

    /**
     * Checks run in the order name, phone, area, detail; the first empty one shows its toast and
     * stops the save. Area validity is judged by the label text, not by `areaParts`.
     */
    private void submitAddress() {
        if (TextUtils.isEmpty(consigneeName)) {
            showToast(getString(R.string.s_fill_name));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_consignee_phone));
            return;
        }

        // `areaName` is read from the label at save time and is not sent to the server.
        areaName = tvSelectArea.getText().toString();
        if (TextUtils.isEmpty(areaName)) {
            showToast(getString(R.string.s_select_area));
            return;
        }

        if (TextUtils.isEmpty(detailAddress)) {
            showToast(getString(R.string.s_information_address));
            return;
        }

        // A new address takes its country id from the passed country, while an edit takes it from
        // the stored address and also sends `addr_id`, added before the default parameters.
        if (type == TYPE_NEW) {
            presenter.postData("api/user/add_address.html", new CategoryRequest().build(),
                    new ParamsBuilder().withDefaults()
                            .put("country_id", country.country_id)
                            .put("user_name", consigneeName)
                            .put("phone_area_code", phoneAreaCode)
                            .put("phone", phone)
                            .put("province", areaParts[0])
                            .put("city", areaParts[1])
                            .putOptional("district", areaParts[2])
                            .putOptional("street", areaParts[3])
                            .put("address", detailAddress)
                            .build(), BaseVo.class);
        } else {
            presenter.postData("api/user/edit_address.html", new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("addr_id", address.addr_id)
                            .withDefaults()
                            .put("country_id", address.country_id)
                            .put("user_name", consigneeName)
                            .put("phone_area_code", phoneAreaCode)
                            .put("phone", phone)
                            .put("province", areaParts[0])
                            .put("city", areaParts[1])
                            .putOptional("district", areaParts[2])
                            .putOptional("street", areaParts[3])
                            .put("address", detailAddress)
                            .build(), BaseVo.class);
        }
    }

    private void showPhoneCodePicker() {
        DialogFragment phoneCodeDialog = WheelViewDialog.newInstance(this, SelectedAreaDialog.TYPE_CITY, phoneCodes, phoneCodeIndex);
        phoneCodeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        phoneCodeDialog.show(getSupportFragmentManager(), "PersonalInformationActivity");
    }

    private void showAreaPicker() {
        DialogFragment areaDialog = SelectedAreaDialog.newInstance(this, SelectedAreaDialog.DEFAULT_TYPE);
        areaDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        areaDialog.show(getSupportFragmentManager(), "AddEditorAddressActivity");
    }

    /**
     * `text` is a picker entry such as "+86": the label shows it whole, and `substring(1)` stores
     * "86".
     */
    @Override
    public void onItemSelected(String text, int index) {
        phoneCodeIndex = index;
        phoneAreaCode = text.substring(1);
        tvPhoneTitle.setText(text);
    }

    /**
     * `areaIds` must hold at least four entries, because `submitAddress` reads indexes 0 to 3.
     */
    @Override
    public void onAreaSelected(String[] areaIds, String areaName) {
        areaParts = areaIds;
        tvSelectArea.setText(areaName);
    }

    /**
     * Responses are told apart by a substring of the request URL. A successful add or edit returns
     * result code 1 and closes the screen; the code list is built and then shown at once.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/user/add_address.html")) {
            showToast(getString(R.string.s_address_successful));
            setResult(1);
            finish();
        } else if (url.contains("api/user/edit_address.html")) {
            showToast(getString(R.string.s_edit_successfully));
            setResult(1);
            finish();
        } else if (url.contains("api/country_phone_code/get_country_phone_code.html")) {
            AreaCodeVo areaCodeVo = (AreaCodeVo) vo;
            for (int i = 0; i < areaCodeVo.data.size(); i++) {
                phoneCodes.add(String.format("+%1$s", areaCodeVo.data.get(i).phone_code));
            }

            showPhoneCodePicker();
        }
    }
}
