/*
 * Binds promote-link rows to item_promote_link, showing each link's title and a selection marker.
 * The constructor flag fixes whether the marker is visible, and the marker's selected state
 * follows the item's isSelected; toggleSelected flips that flag in the data and rebinds every row.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ViewRadiusHelper;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.webview.vo.ThirdPartyFavoriteListVo;

public class PromoteLinkAdapter extends BaseQuickAdapter<ThirdPartyFavoriteListVo.ListBean.LinkBean, BaseRecyclerHolder> implements LoadMoreModule {
    public boolean selectable;
    public PromoteLinkAdapter( boolean selectable) {
        super(R.layout.item_promote_link);
        this.selectable = selectable;
    }

    @Override
    public void convert(BaseRecyclerHolder holder,ThirdPartyFavoriteListVo.ListBean.LinkBean item) {
        ImageView viewById = holder.getView(R.id.iv_sel_promote_like);
        viewById.setVisibility(selectable ? View.VISIBLE : View.GONE);
        viewById.setSelected(item.isSelected);
        ViewRadiusHelper.setRadius(holder.getView(R.id.iv_link), 4);
        holder.setText(R.id.tv_plink, item.title);
    }

    /**
     * Flips isSelected on the backing item rather than on the view, so the next convert shows the
     * change; an out-of-range position throws from the list get.
     */
    public void toggleSelected(int position) {
        getData().get(position).isSelected = !getData().get(position).isSelected;
        notifyDataSetChanged();
    }
}
