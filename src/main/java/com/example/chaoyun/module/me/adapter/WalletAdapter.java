/*
 * Renders one card per blockchain wallet, filling an open-wallet prompt and a pass card with the
 * wallet name, unit-labelled captions and three balances passed to MoneyFormatter.formatAmount
 * with 4. The is_open_bc_wallet flag picks which of the two panels is visible, and the pass card
 * is tinted with the item's theme_color. A private helper produces a blurred bitmap through
 * RenderScript.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.MoneyFormatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.WalletVo;

import me.winds.widget.autolayout.BaseRelativeLayout;
import me.winds.widget.autolayout.BaseTextView;

public class WalletAdapter extends BaseQuickAdapter<WalletVo.BlockchainListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    public WalletAdapter() {
        super(R.layout.item_wallet);
    }

    /**
     * Creates the output from the source with Bitmap.createBitmap, blurs from an allocation over
     * the source into one over the output at radius 10, copies the result back and destroys the
     * RenderScript context.
     */
    private Bitmap blurBitmap(Bitmap bitmap, Context context) {
        Bitmap output = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation inputAllocation = Allocation.createFromBitmap(rs, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(rs, output);
        intrinsicBlur.setRadius(10f);
        intrinsicBlur.setInput(inputAllocation);
        intrinsicBlur.forEach(outputAllocation);
        outputAllocation.copyTo(output);
        rs.destroy();
        return output;
    }
    @Override
    public void convert(BaseRecyclerHolder holder, WalletVo.BlockchainListDTO item) {
        holder.setText(R.id.tv_open_wallet, item.qianbao_name);
        holder.setText(R.id.tv_account_balance_, getContext().getString(R.string.s_account_balance_, item.wallet_unit));
        holder.setText(R.id.tv_pass_card_money, MoneyFormatter.formatAmount(item.sys_wallet + item.origin_wallet, 4));
        holder.setText(R.id.tv_managed_balance_money, MoneyFormatter.formatAmount(item.sys_wallet, 4));
        holder.setText(R.id.tv_managed_balance, getContext().getString(R.string.s_managed_balance, item.wallet_unit));
        holder.setText(R.id.tv_chain_balance_money, MoneyFormatter.formatAmount(item.origin_wallet, 4));
        holder.setText(R.id.iv_chain_balance, getContext().getString(R.string.s_chain_balance, item.wallet_unit));
        holder.setText(R.id.tv_wallet_name, item.qianbao_name);
        // setVisible uses INVISIBLE rather than GONE, so the QR icon keeps its space when
        // qrcode_open is not 1.
        holder.setVisible(R.id.iv_qr_wallet,item.qrcode_open == 1);
        // 一键开通判断
        if (item.is_open_bc_wallet == 0) {
            // A value of 0 shows the open prompt and hides the pass card; any other value shows
            // the pass card instead.
            holder.setGone(R.id.ll_go_open, false);
            holder.setGone(R.id.rl_pass_card, true);
        } else {
            holder.setGone(R.id.ll_go_open, true);
            holder.setGone(R.id.rl_pass_card, false);
        }
        // 通行证背景颜色设置
        BaseRelativeLayout rlPassCard = holder.getView(R.id.rl_pass_card);
        BaseTextView tvWalletName = holder.getView(R.id.tv_wallet_name);
        // Color.parseColor reads forms such as #RRGGBB and throws IllegalArgumentException on an
        // unknown string, so theme_color must be one it accepts.
        rlPassCard.setBackground_color(Color.parseColor(item.theme_color));
        tvWalletName.setBackground_color(Color.WHITE);
        // Alpha 150 of 255 leaves the name's white background about 59% opaque over the tinted
        // card; the null check covers a view with no background drawable.
        if (tvWalletName.getBackground() != null)
            tvWalletName.getBackground().setAlpha(150);
    }
}
