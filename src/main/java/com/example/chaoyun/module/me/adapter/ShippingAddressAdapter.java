/*
 * Renders saved shipping addresses, each row a SwipeMenuLayout whose two menu buttons forward the
 * row's addr_id to the AddressActionListener given at construction. The adapter never changes its
 * own data: setting a default or deleting is left entirely to the listener.
 */
package com.example.chaoyun.module.me.adapter;

import app.media.cache.GpsChecker;

import com.example.chaoyun.util.ToastUtils;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.AddressListVo;
import com.example.chaoyun.widget.SwipeMenuLayout;

public class ShippingAddressAdapter extends BaseQuickAdapter<AddressListVo.DataBean, BaseRecyclerHolder> implements LoadMoreModule {
    public AddressActionListener listener;
    public ShippingAddressAdapter(AddressActionListener listener) {
        super(R.layout.item_shipping);
        this.listener = listener;
    }
    @Override
    public void convert(BaseRecyclerHolder holder, AddressListVo.DataBean item) {
        holder.setText(R.id.tv_address_name, item.user_name);
        holder.setText(R.id.tv_address_mobile, GpsChecker.maskPhone(item.phone));
        // Joins the five address parts with no separator, e.g. province "A", city "B", district
        // "C", street "D" and address "E" give "ABCDE".
        holder.setText(R.id.tv_address_details, String.format("%1$s%2$s%3$s%4$s%5$s",item.province_name,
                item.city_name,item.district_name,item.street_name,item.address));
        // The default tag is shown only when is_default is 1; any other value hides it.
        holder.setGone(R.id.tv_default,item.is_default == 1 ?false:true);
        SwipeMenuLayout swipeMenu = holder.getView(R.id.swipe_menu);
        TextView toTopView = holder.getView(R.id.tv_to_top);
        TextView toUnreadView = holder.getView(R.id.tv_to_unread);

        // Listeners are reassigned on every bind so a recycled row captures its current item, and
        // the menu is closed before acting so the row does not stay swiped open.
        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swipeMenu.isMenuOpen()) {
                    swipeMenu.closeMenu();
                }
                // An address that is already the default gets a toast and no listener call.
                if (item.is_default == 1) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.s_is_default), 1);
                    return;
                }
                listener.setDefaultAddress(item.addr_id);
            }
        });
        toUnreadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swipeMenu.isMenuOpen()) {
                    swipeMenu.closeMenu();
                }
                listener.deleteAddress(item.addr_id);
            }
        });

        // Swallows clicks on the item body
        swipeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    /**
     * Callbacks receive only the address id; the caller performs the actual update or removal.
     */
    public interface AddressActionListener {
        void setDefaultAddress(int addrId);
        void deleteAddress(int addrId);
    }
}
