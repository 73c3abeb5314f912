/*
 * Binds the user's favorites list with keyword highlighting in titles, one of three picture
 * layouts chosen by cover image count, and an edit mode with per-item selection. setEditor,
 * toggleSelect and removeSelected change the isSelected flags on the items, while
 * getSelectedItems, toConsultingVos and getSelectedIdsString read them back. When removeSelected
 * empties the list, it calls the OnEmptyListener given to the constructor.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.FavoriteVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseQuickAdapter<FavoriteVo.DataBean, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Set together with highlightColor through setHighlight; a null or empty value turns
     * highlighting off.
     */
    public String highlightKeyword;
    public String highlightColor;
    public boolean editing;
    public OnEmptyListener emptyListener;

    public CollectAdapter(OnEmptyListener emptyListener) {
        super(R.layout.item_collect);
        this.emptyListener = emptyListener;
    }

    /**
     * Wraps every occurrence of the keyword in a font tag for Html.fromHtml. For example, keyword
     * "tax" with color "#FF0000" turns "tax rate" into "<font color='#FF0000'>tax</font> rate".
     */
    private String highlight(String title) {
        if (!TextUtils.isEmpty(highlightKeyword)) {
            String replace = String.format("<font color='%1$s'>%2$s</font>", highlightColor, highlightKeyword);
            title = title.replace(highlightKeyword, replace);
        }
        return title;
    }

    /**
     * The author line joins the author name, the reply count text (left out when zero) and the
     * creation time with a leading space. The layout depends on cover count. With no covers, the
     * title goes in the multi-picture block with its picture row hidden. One cover uses the
     * single-picture block. Two or more covers show the picture row.
     */
    @Override
    public void convert(BaseRecyclerHolder helper, FavoriteVo.DataBean item) {
        final ImageView ivSel = helper.getView(R.id.iv_sel_collect);
        ivSel.setVisibility(editing ? View.VISIBLE : View.GONE);
        ivSel.setSelected(item.isSelected);
        boolean isEmpty = TextUtils.isEmpty(item.author_name);
        String authorName = isEmpty ? "" : item.author_name;
        String replyCount = item.reply_count == 0 ? "" : String.format(getContext().getString(R.string.s_evaluation), item.reply_count);
        isEmpty = TextUtils.isEmpty(item.create_time);
        String createTime = isEmpty ? "" : String.format(" %1$s", item.create_time);
        helper.setText(R.id.tv_author, String.format("%1$s%2$s%3$s", authorName, replyCount, createTime));
        // Replaces a null list on the item itself, so later reads such as toConsultingVos can call
        // size on any item that has been bound.
        if (item.cover_image == null) item.cover_image = new ArrayList<>();
        if (item.cover_image.size() == 0) {
            helper.setGone(R.id.ll_one_picture, true);
            helper.setGone(R.id.ll_multiple_picture, false);
            helper.setText(R.id.tv_news_name, Html.fromHtml(highlight(item.title)));
            helper.setGone(R.id.ll_news_one_imge, true);
        } else if (item.cover_image.size() == 1) {
            helper.setGone(R.id.ll_one_picture, false);
            helper.setGone(R.id.ll_multiple_picture, true);
            helper.setText(R.id.tv_article_details, Html.fromHtml(highlight(item.title)));
            final ImageView view = helper.getView(R.id.iv_news_four);
            ImageLoader.loadImageWithDefault(getContext(), view, item.cover_image.get(0), R.mipmap.curency_home_page_default_image);
        } else {
            helper.setText(R.id.tv_news_name, Html.fromHtml(highlight(item.title)));
            helper.setGone(R.id.ll_one_picture, true);
            helper.setGone(R.id.ll_multiple_picture, false);
            helper.setGone(R.id.ll_news_one_imge, false);
            List<ImageView> newImags = new ArrayList<>();
            newImags.add(helper.getView(R.id.iv_news_one));
            newImags.add(helper.getView(R.id.iv_news_two));
            newImags.add(helper.getView(R.id.iv_news_three));
            // Loads at most three covers; any extra images are ignored.
            for (int i = 0; i < item.cover_image.size() && i < newImags.size(); i++) {
                ImageLoader.loadImageWithDefault(getContext(), newImags.get(i), item.cover_image.get(i), R.mipmap.curency_home_page_default_image);
            }
        }
        // The top badge shows only when is_top is non-zero.
        helper.setGone(R.id.collect_placed_at_top, item.is_top == 0);
    }

    public void removeSelected() {
        // Runs backwards so that removing index i does not shift items still to be checked.
        for (int i = getData().size() - 1; i >= 0; i--)
            if (getData().get(i).isSelected)
                getData().remove(i);
        // onEmpty fires before the redraw, and only when no items remain.
        if (getData().size() == 0) emptyListener.onEmpty();
        notifyDataSetChanged();
    }

    /**
     * 将选中的收藏item转换成资讯咨询数据类型
     */
    public List<ConsultingVo> toConsultingVos() {
        // img takes the first cover image, or "" when there is none; messageType is always
        // "shareNews".
        final List<FavoriteVo.DataBean> item = getSelectedItems();
        List<ConsultingVo> list = new ArrayList<>();
        for (int i = 0; i < item.size(); i++) {
            FavoriteVo.DataBean listDTO = item.get(i);
            ConsultingVo consultingVo = new ConsultingVo();
            consultingVo.news_id = listDTO.news_id;
            consultingVo.title = listDTO.title;
            consultingVo.url = listDTO.detail_url;
            consultingVo.img = listDTO.cover_image.size() == 0 ? "" : listDTO.cover_image.get(0);
            consultingVo.author_name = listDTO.author_name;
            consultingVo.messageType = "shareNews";
            consultingVo.platform_num = listDTO.platform_num;
            list.add(consultingVo);
        }
        return list;
    }

    public List<FavoriteVo.DataBean> getSelectedItems() {
        List<FavoriteVo.DataBean> selectedItems = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            final FavoriteVo.DataBean dataBean = getData().get(i);
            if (dataBean.isSelected) selectedItems.add(dataBean);
        }
        return selectedItems;
    }

    /**
     * Joins the news_id values of selected items with commas and drops the trailing one, e.g. 3
     * and 7 give "3,7". With nothing selected the result is "".
     */
    public String getSelectedIdsString() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSelected) {
                stringBuffer.append(getData().get(i).news_id);
                stringBuffer.append(",");
            }
        }
        final String string = stringBuffer.toString();
        return TextUtils.isEmpty(string) || string.length() <= 1 ? "" : string.substring(0, string.length() - 1);
    }

    /**
     * Takes effect on the next bind; nothing is redrawn here.
     */
    public void setHighlight(String highlightKeyword, String highlightColor) {
        this.highlightKeyword = highlightKeyword;
        this.highlightColor = highlightColor;
    }

    public void toggleSelect(int position) {
        getData().get(position).isSelected = !getData().get(position).isSelected;
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode clears every selection, so a later edit session starts empty. Both cases
     * redraw.
     */
    public void setEditor(boolean ex) {
        editing = ex;
        if (!ex) {
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called by removeSelected once the list becomes empty.
     */
    public interface OnEmptyListener {
        void onEmpty();
    }
}
