/*
 * Renders selectable contacts and conversations with an avatar, a name that can carry a coloured
 * search keyword, and a checkbox shown only in edit mode. The items' own isSelected flags are the
 * single selection store. setEditMode, selectAll and toggleSelection change those flags and
 * redraw, and getSelectedItems reads them back. Group conversations get either a cached bitmap or
 * a grid image built from member avatar URLs taken from the local database.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import app.greendao.helper.DatabaseUtils;
import com.example.chaoyun.util.ViewRadiusHelper;
import app.combine.bitmap.ImageBuilder;
import app.combine.bitmap.layout.RoundedTransform;
import app.combine.bitmap.listener.SubItemIndexListener;

import com.example.chaoyun.util.ColorUtil;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SendFriendAdapter extends BaseQuickAdapter<MessageDataBean, BaseRecyclerHolder> implements LoadMoreModule {
    public boolean editMode = false;
    public String highlightKeyword;
    public String highlightColor;
    /**
     * When false, a group conversation without a cached bitmap skips the database lookup and grid
     * build and shows the default avatar.
     */
    public boolean showGroupAvatars = true;

    public SendFriendAdapter() {
        super(R.layout.item_send_friend);
    }


    @Override
    public void convert(BaseRecyclerHolder helper, MessageDataBean item) {
        SelectableRoundedImageView iv = helper.getView(R.id.iv_send_friend);
        ViewRadiusHelper.setRadius(iv, 4);
        // Only type 2 items go through the group-avatar branch; every other type loads FaceUrl
        // directly, and a type 2 item with an empty group ID gets the default avatar.
        if (item.type == 2) {
            if (!TextUtils.isEmpty(item.LastMessage.getGroupID())) {
                // group
                if (item.bitmap == null && showGroupAvatars) {
                    String[] groupAvatarUrls = DatabaseUtils.getGroupUrls(item.LastMessage.getGroupID());
                    // A null or empty URL array falls back to the default avatar instead of
                    // calling the builder.
                    if (groupAvatarUrls != null && groupAvatarUrls.length != 0) {
                        ImageBuilder.with(getContext())
                                .setTransform(new RoundedTransform()).setSize(180)
                                .setGap(5)
                                .setGapColor(Color.parseColor("#E8E8E8"))
                                .setUrls(groupAvatarUrls)
                                .setImageView(iv).setOnSubItemIndexListener(new SubItemIndexListener() {
                                    @Override
                                    public void onSubItemIndex(int nextPosition) {
                                        // The sub-item callback only logs the index it receives.
                                        Log.e("SubItemIndex", "--->" + nextPosition);
                                    }
                                })
                                .build();
                    } else {
                        ImageLoader.loadImageWithDefault(getContext(), iv, "", R.mipmap.default_avatar_me);
                    }
                } else if (item.bitmap != null) {
                    iv.setImageBitmap(item.bitmap);
                } else {
                    ImageLoader.loadImageWithDefault(getContext(), iv, "", R.mipmap.default_avatar_me);
                }
            } else {
                ImageLoader.loadImageWithDefault(getContext(), iv, "", R.mipmap.default_avatar_me);
            }
        } else {
            ImageLoader.load(getContext(), iv, item.FaceUrl);
        }
        // highlightText returns an HTML string and Html.fromHtml turns it back into styled text,
        // so the keyword colour comes from the font tag.
        helper.setText(R.id.tv_send_friend_name, Html.fromHtml(highlightText(item.ShowName)));
        ImageView iv1 = helper.getView(R.id.iv_selected_book);
        // Outside edit mode the checkbox is GONE and takes no space; inside it, the view's
        // selected state mirrors item.isSelected.
        if (editMode) {
            iv1.setVisibility(View.VISIBLE);
            iv1.setSelected(item.isSelected);
        } else {
            iv1.setVisibility(View.GONE);
        }

    }

    /**
     * Wraps every case-sensitive occurrence of the keyword in a font tag using the current theme
     * colour. For example, keyword "an" in "Dan" gives "D<font color='C'>an</font>", where C is
     * ColorUtil.getThemeColor(). The text itself is HTML-escaped, also when the keyword is empty.
     */
    private String highlightText(String text) {
        // Each bind overwrites highlightColor with the theme colour, so the colour passed to
        // setHighlight is not the one that ends up in the markup.
        highlightColor = ColorUtil.getThemeColor();
        if (!TextUtils.isEmpty(highlightKeyword)) {
            return ColorUtil.markKeyword(text, highlightKeyword, highlightColor);
        }
        return TextUtils.htmlEncode(text);
    }

    public void setHighlight(String highlightKeyword, String highlightColor) {
        this.highlightKeyword = highlightKeyword;
        this.highlightColor = highlightColor;
    }

    /**
     * A position other than -1 returns just that item, whatever its flag. -1 collects every
     * flagged item in list order; for example, flags [true, false, true] give items 0 and 2.
     */
    public List<MessageDataBean> getSelectedItems(int position) {
        List<MessageDataBean> datas = new ArrayList<>();
        if (position != -1) {
            datas.add(getItem(position));
        } else {
            for (int i = 0; i < getData().size(); i++) {
                MessageDataBean item = getItem(i);
                if (item.isSelected)
                    datas.add(item);
            }
        }
        return datas;
    }

    public void selectAll(boolean selectState) {
        for (int i = 0; i < getData().size(); i++) {
            // Every flag is set first and one full redraw follows, rather than a notify per row.
            getItem(i).isSelected = selectState;
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears all flags, so earlier ticks are gone when edit mode is turned
        // on again.
        if (!editMode) {
            for (int i = 0; i < getData().size(); i++) {
                getItem(i).isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Flips the clicked item, then returns false at the first unselected item and true only if all
     * are selected. With three rows and two already ticked, clicking the third returns true, while
     * clicking a ticked one returns false.
     */
    public boolean toggleSelection(int clickedIndex) {
        getItem(clickedIndex).isSelected = !getItem(clickedIndex).isSelected;
        notifyDataSetChanged();
        for (int i = 0; i < getData().size(); i++) {
            if (!getItem(i).isSelected)
                return false;
        }
        return true;
    }
}
