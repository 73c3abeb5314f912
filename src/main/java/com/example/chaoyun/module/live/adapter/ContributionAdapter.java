/*
 * Lists the contribution leaderboard with rank number, avatar, name, coin total and a follow-state
 * button. Rank colours come from the item's ranking, while the displayed number comes from the row
 * position. The current logged-in user's row hides both follow buttons.
 */
package com.example.chaoyun.module.live.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.cache.ResourceUtils;
import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.live.vo.ContributionVo;

public class ContributionAdapter extends BaseQuickAdapter<ContributionVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    public ContributionAdapter() {
        super(R.layout.item_contribution);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, ContributionVo.ListDTO item) {
        // The shown number is the 1-based adapter position, for example the third row shows "3",
        // independent of item.ranking.
        holder.setText(R.id.tv_c_level, "" + (holder.getAdapterPosition() + 1));

        TextView tv_c_level = holder.getView(R.id.tv_c_level);

        // Ranks 1 to 3 get fixed colours; any other ranking uses the main text colour.
        switch (item.ranking) {
            case 1:
                tv_c_level.setTextColor(Color.parseColor("#E54748"));
                break;
            case 2:
                tv_c_level.setTextColor(Color.parseColor("#ED6729"));
                break;
            case 3:
                tv_c_level.setTextColor(Color.parseColor("#E7AB0C"));
                break;
            default:
                tv_c_level.setTextColor(ResourceUtils.getColor(R.color.textMain));
                break;
        }
        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_contribution), item.header_image);

        holder.setText(R.id.tv_c_name, item.nick_name);
        // Coin total and unit are joined with no space, so 120 and "coins" become "120coins".
        holder.setText(R.id.tv_c_num, String.format("%1$s%2$s", item.total_coin, item.util));
        // setGone hides when true: is_attention 0 shows only the add button, 1 shows only the
        // "added" label, and any other value leaves both visible.
        holder.setGone(R.id.tv_c_have_been_added, item.is_attention == 0);
        holder.setGone(R.id.tv_c_add_buddy, item.is_attention == 1);
        // Compares with the IM login user; a null user_id on the item would throw here.
        if (item.user_id.equals(WrapperApplication.getV2TIMManager().getLoginUser())) {
            holder.setGone(R.id.tv_c_have_been_added, true);
            holder.setGone(R.id.tv_c_add_buddy, true);
        }


    }
}
