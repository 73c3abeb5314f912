/*
 * Provides a debug screen for choosing which server the app talks to, and how many seconds a
 * denied permission waits before it is asked for again. The host list shows two fixed base URLs
 * and remembers the tapped row in preferences. The text field lets a full URL be typed instead:
 * typing clears the row choice, and tapping a row clears the text. A second list shows
 * configuration values for reading only. Pressing enter resolves the URL, saves it and points the
 * network client at it, then either stores the seconds value and calls the reset listener, or
 * opens a dialog whose button ends the process when the URL differs from the one saved earlier.
 */
package com.example.chaoyun;

import lib.core.base.AppConstants;
import lib.core.base.EnhanceConfigStore;
import lib.core.base.OkGoManager;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseFragment;
import lib.core.base.ui.adapter.ViewHelper2;
import app.media.cache.PrefsHelper;
import app.core.ApiEndpoints;
import app.core.AppConfig;
import app.core.SignUtils;
import com.example.chaoyun.util.CacheStore;
import com.example.chaoyun.util.ToastUtils;
import com.example.chaoyun.util.DimenUtils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.chaoyun.module.test.XuanFuActivity;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.winds.widget.autolayout.CustomFrameLayout;
import me.yokeyword.fragmentation.SupportActivity;

public class TestingFragment extends BaseFragment {

    /**
     * Preference keys: INPUT_KEY holds the last base URL accepted by the enter button, and
     * SELECTED_KEY holds the host-list row index last tapped. Both are read back in initView.
     */
    public static String INPUT_KEY = "testing_input";
    public static String SELECTED_KEY = "testing_selected";
    /**
     * Rows of the host list. A saved SELECTED_KEY index refers to positions in this array, so
     * reordering it changes which URL a saved index picks.
     */
    public final String[] hostOptions = {AppConfig.developBaseUrl, AppConfig.testBaseUrl};
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.et_host)
    public TextView et_host;
    @BindView(R.id.tv_mark)
    public TextView tv_mark;
    @BindView(R.id.tv_hunxiao)
    public TextView tvHunXiao;
    @BindView(R.id.et_quanxian)
    public EditText et_quanxian;
    @BindView(R.id.time_this)
    public TextView time_this;
    @BindView(R.id.mRecyclerView_app_config)
    public RecyclerView mRecyclerView_app_config;
    @BindView(R.id.tv_ssss)
    public TextView tv_ssss;
    @BindView(R.id.ssssss)
    public CustomFrameLayout ssssss;
    /**
     * Set by newInstance. It must be non-null when enter reaches the reset step, because
     * dispatchRestart calls it directly.
     */
    public OnRestartListener listener;
    public TestingAdapter adapter;
    /**
     * Base URL read from preferences at startup. Enter compares the new URL with it to choose
     * between a direct reset and the process-ending dialog.
     */
    public String savedHost;

    public interface OnRestartListener {
        void onEnvironmentReset();
    }

    public static TestingFragment newInstance(OnRestartListener listener) {
        TestingFragment fragment = new TestingFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Hands control to the listener, which performs the environment reset.
     */
    private void dispatchRestart(Activity activity) {
        listener.onEnvironmentReset();
    }

    //----------------------------------------------------------------------------------------------
    // 子 类
    //----------------------------------------------------------------------------------------------
    public static class TestingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Index of the row showing the selection marker. -1 means no row, which enter treats as
         * nothing chosen unless text was typed.
         */
        public int selectedPosition = -1;

        public TestingAdapter() {
            super(R.layout.item_testing);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            // Only the row whose position equals selectedPosition shows the marker. Numbering is
            // one-based, so position 0 reads 1.
            helper.setVisible(R.id.iv_selected, selectedPosition == helper.getAdapterPosition());
            helper.setText(R.id.tv_no, String.valueOf(helper.getAdapterPosition() + 1));
            helper.setText(R.id.tv_host, item);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Rebinds every row, so the marker disappears from the old row as well as appearing on
            // the new one.
            notifyDataSetChanged();
        }
    }

    /**
     * Shown when the chosen URL differs from the saved one, after it has already been stored. Back
     * and outside taps are disabled, and the one listener set on the dialog kills the app process.
     */
    private void showHostSwitchDialog() {
        new BaseDialog(getHostActivity(TestingFragment.this)) {

            @Override
            public int getLayoutRes() {
                return R.layout.switch_host;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(300), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_clear_information_sss:
                                android.os.Process.killProcess(android.os.Process.myPid());
                                break;
                        }
                    }
                }, R.id.tv_clear_information_sss);
            }

        }.show();
    }

    /**
     * Lists configuration entries. Unlike TestingAdapter, its rows draw no selection marker.
     */
    public static class TestingAdapterAppConfig extends BaseQuickAdapter<String, BaseViewHolder> {
        public int selectedPosition = -1;

        public TestingAdapterAppConfig() {
            super(R.layout.item_testing);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_no, String.valueOf(helper.getAdapterPosition() + 1));
            helper.setText(R.id.tv_host, item);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }
    //----------------------------------------------------------------------------------------------
    // 系統
    //----------------------------------------------------------------------------------------------


    @Override
    public int getLayoutId() {
        return R.layout.fragment_testing;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ssssss.applyStyle("", false, true, 255);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new TestingAdapter();
        mRecyclerView.setAdapter(adapter);

        // Arrays.asList gives a fixed-size list backed by hostOptions, so rows can be replaced but
        // not added or removed.
        adapter.setNewInstance(Arrays.asList(hostOptions));

        mRecyclerView_app_config.setLayoutManager(new LinearLayoutManager(mActivity));
        TestingAdapterAppConfig adapter_app_config = new TestingAdapterAppConfig();
        mRecyclerView_app_config.setAdapter(adapter_app_config);


        // Each entry pairs a label with a value from AppConfig, EnhanceConfigStore or AppConstants
        // for display only; nothing here writes them back.
        List<String> goodsList = new ArrayList<>();
        goodsList.add(String.format("", "HOST= ", AppConfig.developBaseUrl));
        goodsList.add(String.format("", "HOST_TEST= ", AppConfig.testBaseUrl));
        goodsList.add(String.format("", "BUGLY_ID= ", AppConfig.liveLicenseKey));
        goodsList.add(String.format("", "UMENT_KEY= ", AppConfig.imAppKey));
        goodsList.add(String.format("", "UMENG_MESSAGE_SECRET= ", AppConfig.imAppSecret));
        goodsList.add(String.format("", "WX_APPID= ", AppConfig.wechatAppId));
        goodsList.add(String.format("", "WX_APP_KEY= ", AppConfig.wechatAppSecret));
        goodsList.add(String.format("", "QQ_APPID= ", AppConfig.qqAppId));
        goodsList.add(String.format("", "QQ_APP_KEY= ", AppConfig.adSdkKey));
        goodsList.add(String.format("", "LICENCE_KEY= ", AppConfig.adSdkSecret));
        goodsList.add(String.format("", "LICENCE_URL= ", AppConfig.liveLicenseUrl));
        goodsList.add(String.format("", "VIDEO_FOLDER_NAME= ", EnhanceConfigStore.downloadDir));
        goodsList.add(String.format("", "IMPLICIT_START_KEYWORD= ", AppConstants.appTag));
        goodsList.add(String.format("", "MAIN_TABLE_BAR= ", AppConfig.defaultPermissionList));
        adapter_app_config.setNewInstance(goodsList);


        savedHost = PrefsHelper.getString(mActivity, INPUT_KEY, null);
        if (!TextUtils.isEmpty(savedHost)) {
            // The text is restored before the TextWatcher is attached below, so it does not clear
            // the saved row selection; a saved URL and a saved row can both show at once.
            et_host.setText(savedHost);
            // With no saved index, the default -1 leaves every row unmarked.
            adapter.setSelectedPosition(PrefsHelper.getInt(mActivity, SELECTED_KEY, -1));
        } else {
            adapter.setSelectedPosition(PrefsHelper.getInt(mActivity, SELECTED_KEY, -1));
        }
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Persists the tapped index before moving the marker. Clearing the text makes the
                // row the source of the URL on enter, and the empty text does not trigger the
                // watcher's reset.
                PrefsHelper.put(getHostActivity(TestingFragment.this), SELECTED_KEY, position);
                // The qualified name is needed because the listener's parameter named adapter
                // hides the field.
                TestingFragment.this.adapter.setSelectedPosition(position);
                et_host.setText(null);
            }
        });

        tv_mark.setText(String.format("", 197002, "1.9.7.2"));
        et_host.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text means the typed URL will be used, so the row marker is
                // dropped; for example, typing one character sets selectedPosition to -1.
                if (!TextUtils.isEmpty(et_host.getText().toString())) {
                    adapter.setSelectedPosition(-1);
                }
            }
        });
        // A stored seconds value overrides AppConfig.logRetentionMillis at startup. 0 means
        // nothing stored, which leaves the field empty and the current value in place. For
        // example, 30 sets 30000 ms, and the label then shows 30.
        final int cacheTime = (int) CacheStore.get("time", 0);
        et_quanxian.setText(cacheTime == 0 ? "" : String.valueOf(cacheTime));
        if (cacheTime != 0) {
            AppConfig.logRetentionMillis = cacheTime * 1000;
        }
        time_this.setText("请输入禁止权限后多久可以再次弹出权限默认时间 上次设置当前" + AppConfig.logRetentionMillis / 1000L + "");

    }

    /**
     * Static accessor that lets the anonymous listener and dialog classes reach this fragment's
     * mActivity.
     */
    public static SupportActivity getHostActivity(TestingFragment testingFragment) {
        return testingFragment.mActivity;
    }

    /**
     * 读取网卡硬件地址，取不到时返回空串
     */
    public static String getMacAddress() {
        StringBuffer buffer = new StringBuffer();
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("");
            if (networkInterface == null) {
                // wlan0 is the fallback when the first lookup finds no interface; if neither is
                // found, the result is empty.
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "";
            }
            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            // getHardwareAddress can return null. The loop then throws, and the catch-all turns
            // that into an empty string.
            for (byte b : hardwareAddress) {
                buffer.append(String.format("", b));
            }
            if (buffer.length() > 0) {
                // Removes the final character of the built text; an empty buffer is left as it is.
                buffer.deleteCharAt(buffer.length() - 1);
            }
            return buffer.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.btn_enter, R.id.tv_ssss, R.id.btn_enter2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_enter:
                // A typed URL takes priority over the selected row. It must start with "http", so
                // an address lacking that prefix is rejected with a toast and nothing is saved.
                final String inputHost = et_host.getText().toString();
                if (!TextUtils.isEmpty(inputHost)) {
                    if (!inputHost.startsWith("http")) {
                        showToast("请输入全拼的站点地址");
                        return;
                    }
                    ApiEndpoints.baseUrl = inputHost;
                } else {
                    // With no text and no marked row there is nothing to enter, so handling stops
                    // here.
                    if (adapter.selectedPosition == -1) {
                        ToastUtils.showToast(mActivity, "请选择要进入的站点", 0);
                        return;
                    }
                    ApiEndpoints.baseUrl = adapter.getItem(adapter.selectedPosition);


                }


                // Saved before the branch below, so the chosen URL is stored under INPUT_KEY
                // whether the listener reset or the process-ending dialog follows.
                PrefsHelper.put(mActivity, TestingFragment.INPUT_KEY, ApiEndpoints.baseUrl);

                // Updates both ApiEndpoints.baseUrl and the network client, so later requests use
                // the new host.
                OkGoManager.getInstance().setBaseUrl(ApiEndpoints.baseUrl);
                // If the URL matches the one at startup, or none was saved before, the seconds
                // setting is applied and the reset happens in place. A different URL goes to the
                // dialog instead.
                if (TextUtils.isEmpty(savedHost) || savedHost.equals(ApiEndpoints.baseUrl)) {


                    final String secondsText = et_quanxian.getText().toString();
                    // Seconds default to 20 when the field is empty. The value is stored under
                    // "time", the key initView reads back, and multiplied by 1000, so 20 gives
                    // 20000 ms.
                    int mss = 20;
                    if (!TextUtils.isEmpty(secondsText)) {
                        mss = Integer.parseInt(secondsText);
                    }
                    CacheStore.put("time", mss);
                    AppConfig.logRetentionMillis = mss * 1000;


                    dispatchRestart(getActivity());
                } else {
                    showHostSwitchDialog();


                }
                break;
            case R.id.btn_enter2:
                startActivity(XuanFuActivity.newIntent(mActivity,false));
                break;
            case R.id.tv_ssss:
                SignUtils.logSignTest();


                break;
        }
    }
}
