/*
 * Collects a phone number and a country calling code for binding. A text watcher keeps the clear
 * icon and the save button in step with whether the phone field has text. The list of country
 * codes is fetched through the presenter while the cached list is empty, then shown in a wheel
 * dialog. The dialog's selection updates the title and the stored code. A RESULT_FIRST_USER result
 * from a screen started here is passed on to this screen's caller, and this screen closes.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.AreaCodeVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class BindingMobileActivity extends WrapperMvpActivity<CommonPresenter> implements WheelViewDialog.WheelSelectListener {

    @BindView(R.id.tv_phone_title)
    public TextView tvPhoneTitle;
    @BindView(R.id.tv_save)
    public TextView tvSave;
    @BindView(R.id.et_input_phone)
    public EditText etInputPhone;
    @BindView(R.id.iv_delete_input_code)
    public ImageView ivDeleteInputCode;

    /**
     * Last text read from the phone field, refreshed on every edit by updateButtonState.
     */
    public String phoneText;

    /**
     * Codes formatted as "+<code>", filled from the area-code reply; an empty list means not yet
     * loaded, which makes the next tap fetch instead of showing the dialog.
     */
    public List<String> areaCodes = new ArrayList<>();

    /**
     * Digits of the chosen code without the plus sign; replaced by onItemSelected.
     */
    public String countryCode = "86";

    /**
     * Wheel position of the last choice, passed back to the dialog so it reopens on that row.
     */
    public int selectedAreaIndex;

    private static void refreshInputState(BindingMobileActivity activity) {
        activity.updateButtonState();
    }

    /**
     * Empty text hides the clear icon and disables save; any character shows the icon and enables
     * save, so save can't be tapped while the field is empty.
     */
    private void updateButtonState() {
        phoneText = etInputPhone.getText().toString();

        if (!TextUtils.isEmpty(phoneText)) {
            ivDeleteInputCode.setVisibility(View.VISIBLE);
            tvSave.setEnabled(true);
        } else {
            ivDeleteInputCode.setVisibility(View.GONE);
            tvSave.setEnabled(false);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_binding_mobile;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent bundle) {

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the clear icon's setText(""), so the button
                // state always matches the field.
                refreshInputState(BindingMobileActivity.this);
            }
        };

        etInputPhone.addTextChangedListener(textWatcher);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent bundle) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_FIRST_USER from a started screen is forwarded to this screen's caller before
        // closing; other results leave this screen open.
        if (resultCode == RESULT_FIRST_USER) {
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }

    @OnClick({R.id.ll_area_code, R.id.iv_delete_input_code, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                checkPhoneEmpty();
                break;

            case R.id.iv_delete_input_code:
                etInputPhone.setText("");
                break;

            case R.id.ll_area_code:
                // The list stays empty until the first reply arrives, so the first tap requests
                // codes and showContentView opens the dialog; later taps show it directly.
                if (areaCodes.size() == 0) {
                    requestAreaCodes();
                } else {
                    showAreaDialog();
                }
                break;
        }
    }

    /**
     * 验证手机号不能为空
     */
    private void checkPhoneEmpty() {
        String phone = etInputPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
        }
    }

    /**
     * 请求国家区号
     */
    private void requestAreaCodes() {
        // Posts with empty builders; the reply comes back through showContentView, matched on this
        // same path.
        presenter.postData("api/country_phone_code/get_country_phone_code.html", new CategoryRequest().build(), new ParamsBuilder().build(), AreaCodeVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The URL is matched by substring, so only the area-code reply is handled here.
        if (url.contains("api/country_phone_code/get_country_phone_code.html")) {
            AreaCodeVo areaCodeVo = (AreaCodeVo) vo;
            for (int i = 0; i < areaCodeVo.data.size(); i++) {
                // Each code gets a plus prefix, e.g. phone_code 86 becomes "+86"; onItemSelected
                // strips it again.
                areaCodes.add(String.format("+%1$s", areaCodeVo.data.get(i).phone_code));
            }
            showAreaDialog();
        }
    }

    private void showAreaDialog() {
        // This activity is the selection listener, and the dialog opens at the last chosen index.
        DialogFragment dialogFragment = WheelViewDialog.newInstance(this, SelectedAreaDialog.TYPE_CITY, areaCodes, selectedAreaIndex);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), "PersonalInformationActivity");
    }

    public static Intent createIntent(Context from) {
        return new Intent(from, BindingMobileActivity.class);
    }

    @Override
    public void onItemSelected(String item, int position) {
        selectedAreaIndex = position;
        // Drops the leading plus added in showContentView: "+852" gives "852".
        countryCode = item.substring(1);
        tvPhoneTitle.setText(item);
    }
}
