/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets the user add, edit, set
 * as default or delete them. loadData fires two requests through the shared presenter: one for the
 * address list and one for the country list, whose first entry is kept to preselect a country for
 * new addresses. Every response comes back through showContentView, which routes by URL substring;
 * a successful set-default or delete reloads the list. The add and edit screens are opened for a
 * result, and a result code of 1 on return triggers a reload. Deletion goes through a confirmation
 * dialog before any request is posted.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.common.core.decoration.ListItemDecoration;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.ShippingAddressAdapter;
import com.example.chaoyun.module.me.vo.AddressListVo;
import com.example.chaoyun.module.me.vo.CountryVo;

import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

/** 收货地址 */
public class ShippingAddressActivity extends WrapperStatusActivity<CommonPresenter>
        implements ShippingAddressAdapter.AddressActionListener, NestedRefreshLayout.OnRefreshListener {
    /**
     * Its pull gesture calls onRefresh, which reloads only the address list and not the country
     * list.
     */
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.swipe_recycleview)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_new_address)
    public LinearLayout llNewAddress;

    /**
     * Built with this activity as its AddressActionListener, so the set-default and delete actions
     * on a row call back into setDefaultAddress and deleteAddress.
     */
    public ShippingAddressAdapter addressAdapter;
    /**
     * First entry of the country list response. It stays null until that response arrives with at
     * least one entry, so tapping new address before then passes null to the editor.
     */
    public CountryVo.DataBean defaultCountry;


    public static Intent newIntent(Context context) {
        return new Intent(context, ShippingAddressActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_shipping_address;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_shipping_address));
        // Registered before any data loads, so the first pull already reaches onRefresh.
        mNestedRefreshLayout.setOnRefreshListener(this);
        //初始化Adapter
        addressAdapter = new ShippingAddressAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new ListItemDecoration());
        mRecyclerView.setAdapter(addressAdapter);
        // Child clicks are only delivered for the view ids registered here, so the listener below
        // needs this call to fire for the edit icon.
        addressAdapter.addChildClickViewIds(R.id.iv_edited);
        addressAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                //编辑按钮
                if (view.getId() == R.id.iv_edited) {
                    // Opens the editor prefilled with the tapped address. onActivityResult checks
                    // only the result code, so request code 1 is never examined there.
                    startActivityForResult(
                            AddEditorAddressActivity.createEditIntent(mActivity,
                                    addressAdapter.getItem(position), AddEditorAddressActivity.TYPE_EDIT), 1);
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Both requests are posted back to back without waiting on each other, so their responses
        // can arrive in either order; showContentView copes because it dispatches by URL.
        loadAddressList();
        //请求国家列表
        loadCountryList();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Each branch matches the action string posted by one method in this class; renaming an
        // action string without updating its branch here would silently drop that response.
        if (url.contains("api/user/get_address_country_list.html")) {
            setDefaultCountry((CountryVo) vo);
        } else if (url.contains("api/user/get_address_list.html")) {
            showAddressList((AddressListVo) vo);
        } else if (url.contains("api/user/set_default_address.html")) {
            // After a successful set-default, the whole list is fetched again so the new default
            // comes from the server.
            showToast(getString(R.string.s_set_success));
            loadAddressList();
        } else if (url.contains("api/user/address_delete.html")) {
            showToast(getString(R.string.s_delete_success));
            loadAddressList();
        }
    }

    /** 设置默认国家，新建收货地址默认选中 */
    private void setDefaultCountry(CountryVo vo) {
        // A null or empty country list leaves defaultCountry unchanged, which keeps any earlier
        // value or null.
        List<CountryVo.DataBean> data = vo.data;
        if (data != null && data.size() != 0) {
            defaultCountry = vo.data.get(0);
        }
    }



    private void loadCountryList() {
        //获取加载国家列表
        String action = "api/user/get_address_country_list.html";
        // The dialog flag is shared presenter state set before each post, so every request sets it
        // explicitly: off for background loads, on for user actions.
        presenter.setNeedDialog(false);
        presenter.postData(action, new CategoryRequest().build(), null, CountryVo.class);
    }

    /** 获取加载收货地址列表 */
    private void loadAddressList() {
        //获取加载收货地址列表
        String action = "api/user/get_address_list.html";
        presenter.setNeedDialog(false);
        // Unlike the country request, which passes null parameters, the list request sends the
        // builder's default parameters.
        presenter.postData(action, new CategoryRequest().build(),
                new ParamsBuilder().withDefaults().build(), AddressListVo.class);
    }

    /**
     ** 展示收货地址数据
     * @param vo AddressListVo
     * */
    private void showAddressList(AddressListVo vo) {
        // Stops the refresh spinner on every list response, whether or not it has entries.
        mNestedRefreshLayout.finishRefresh();
        List<AddressListVo.DataBean> data = vo.data;
        if (data == null || data.size() == 0) {
            // Clearing with null and then attaching the empty view shows the address placeholder
            // image and message instead of stale rows.
            addressAdapter.setNewInstance(null);
            addressAdapter.setEmptyView(getEmptyView(mRecyclerView, R.mipmap.default_page_address, getString(R.string.s_delivery)));
        } else {
            addressAdapter.setNewInstance(vo.data);
        }
    }

    @Override
    public void onRefresh() {
        loadAddressList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled editor, leaves the list as it is.
        if (resultCode == 1) {
            loadAddressList();
        }
    }

    @OnClick(R.id.ll_new_address)
    public void onViewClicked() {
        // Passes defaultCountry, which is null if the country list has not arrived or was empty.
        startActivityForResult(AddEditorAddressActivity.createNewIntent(mActivity, defaultCountry, AddEditorAddressActivity.TYPE_NEW), 1);
    }

    /** 设置为默认地址 */
    @Override
    public void setDefaultAddress(int addressId) {
        String action = "api/user/set_default_address.html";
        // A loading dialog is shown for this user action, unlike the silent list loads.
        presenter.setNeedDialog(true);
        presenter.postData(action, new CategoryRequest().build(),
                new ParamsBuilder().put("addr_id", addressId).withDefaults().build(), BaseVo.class);
    }

    @Override
    public void deleteAddress(int addressId) {
        // Nothing is sent to the server until the user taps confirm in the dialog.
        showDeleteDialog(addressId);
    }

    /** 删除地址提示框 */
    private void showDeleteDialog(int addressId) {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 viewHelper) {
                viewHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            case R.id.tv_confirm:
                                // The dialog closes right after posting; the outcome arrives later
                                // in showContentView, which shows a toast and reloads the list.
                                String action = "api/user/address_delete.html";
                                presenter.setNeedDialog(true);
                                presenter.postData(action, new CategoryRequest().build(),
                                        new ParamsBuilder().withDefaults().put("addr_id", addressId).build(),
                                        BaseVo.class);
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_confirm);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_delete_address;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Tapping outside closes the dialog without sending a request. It is centred,
                // scaled to a width of 620 and as tall as its content.
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        }.show();
    }
}
