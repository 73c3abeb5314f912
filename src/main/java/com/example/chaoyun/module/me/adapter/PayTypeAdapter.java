/*
 * Lists payment methods in item_bind_account and keeps the selected one as an index into the
 * adapter's data. toPayTypeList turns pay_type codes into new PayTypeVo items with localized
 * names. The screen then sets those items as the data, and setSelected moves the mark. The
 * getSelected accessors read the item at selectedPosition and return "" whenever that index is
 * outside the current data.
 */
package com.example.chaoyun.module.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.PayTypeVo;
import com.example.chaoyun.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment methods of a pay screen, one selected at a time (icon, name, a mark on the selected
 * row). The list comes as pay_type codes (api/payment(v2)/get_payment_list.html), named here.
 */
public class PayTypeAdapter extends BaseQuickAdapter<PayTypeVo, BaseRecyclerHolder> {

    /**
     * This is an index into getData(). It is not checked when set, so it may point past the end
     * until data arrives.
     */
    public int selectedPosition;

    /**
     * selectedPosition: the row selected when the list arrives.
     */
    public PayTypeAdapter(int selectedPosition) {
        super(R.layout.item_bind_account);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void convert(BaseRecyclerHolder helper, PayTypeVo item) {
        ImageLoader.load(getContext(), helper.getView(R.id.iv_b_account), item.icon);
        helper.setText(R.id.tv_b_account, item.name);
        // The mark is shown by comparing the item's position in the data with selectedPosition.
        helper.setVisible(R.id.iv_bind_selected, getItemPosition(item) == selectedPosition);
    }

    /**
     * The methods of the codes, in their order; a code the app does not know is shown as is.
     */
    public List<PayTypeVo> toPayTypeList(List<String> codes) {
        // A new list is built and the adapter's own data is not changed. Icons are left unset
        // here.
        List<PayTypeVo> list = new ArrayList<>();
        for (String code : codes) {
            PayTypeVo vo = new PayTypeVo();
            vo.pay_type = code;
            vo.name = nameOf(code);
            list.add(vo);
        }
        return list;
    }

    private String nameOf(String code) {
        // The match is exact and case-sensitive. For example, "alipay" gets the s_alipay string.
        switch (code) {
            case "alipay":
                return getContext().getString(R.string.s_alipay);
            case "weipay":
                return getContext().getString(R.string.s_wechat_pay);
            case "smallchange":
                return getContext().getString(R.string.s_change);
            case "joinpay":
                return getContext().getString(R.string.s_bank_card);
            case "blockchainpay":
                return getContext().getString(R.string.s_cloud_coins);
            default:
                // An unknown code is shown as its own name, so "xpay" is listed as "xpay".
                return code;
        }
    }

    public void setSelected(int position) {
        selectedPosition = position;
        // A full refresh is used because both the old and the new marked rows change.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private PayTypeVo selected() {
        // Returns null for a negative index or one at or past the data size, such as an empty list
        // with selectedPosition 0.
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getItem(selectedPosition) : null;
    }

    /** The pay_type code of the selected method, "" while none is selected. */
    public String getSelectedType() {
        return selected() == null ? "" : selected().pay_type;
    }

    public String getSelectedIcon() {
        // Returns "" when nothing valid is selected.
        return selected() == null ? "" : selected().icon;
    }

    public String getSelectedName() {
        // Returns "" when nothing valid is selected.
        return selected() == null ? "" : selected().name;
    }
}
