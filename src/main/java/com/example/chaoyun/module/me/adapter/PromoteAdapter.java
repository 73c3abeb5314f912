/*
 * Shows favorite links grouped by platform. Each row carries the platform's picture and its name,
 * with the search keyword highlighted, above a nested vertical PromoteLinkAdapter list of that
 * platform's links. loadFavorites and loadFavoritesFlat turn a flat list of rows into groups keyed
 * by platform_num: the first row of each platform becomes the group, and every row adds a LinkBean
 * to it. The editMode flag is copied into each inner list on bind. The isSelected flag on each
 * LinkBean is read to build id strings, filtered group copies and share messages.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.webview.vo.ThirdPartyFavoriteListVo;
import com.example.chaoyun.videoplayer.widget.NoScrollRecycler;
import com.example.chaoyun.widget.MyLinearLayoutManager;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;

import java.util.ArrayList;
import java.util.List;

public class PromoteAdapter extends BaseQuickAdapter<ThirdPartyFavoriteListVo.ListBean, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Passed into each inner link list at bind time; change it through setEditor.
     */
    public boolean editMode = false;
    public PromoteActionListener listener;
    /**
     * Set together with highlightColor by setHighlight, and read by highlightKeyword on every
     * bind.
     */
    public String keyword;
    public String highlightColor;

    public PromoteAdapter(PromoteActionListener listener) {
        super(R.layout.item_promote);
        this.listener = listener;
    }

    // Wraps each occurrence of the keyword in a colored font tag
    private String highlightKeyword(String text) {
        String source = text;
        if (!TextUtils.isEmpty(keyword)) {
            source = source.replace(keyword, String.format("<font color='%1$s'>%2$s</font>", highlightColor, keyword));
        }
        return source;
    }

    /**
     * Runs from the ends backwards so removals never shift entries still to be visited; groups
     * left with no links are dropped, and onDataEmpty fires when no groups remain, before the list
     * is redrawn.
     */
    public void removeSelected() {
        List<ThirdPartyFavoriteListVo.ListBean> temp = getData();
        for (int position = temp.size() - 1; position >= 0; position--) {
            ThirdPartyFavoriteListVo.ListBean group = temp.get(position);
            for (int p = group.linkList.size() - 1; p >= 0; p--) {
                if (group.linkList.get(p).isSelected) {
                    group.linkList.remove(p);
                }
            }
            if (group.linkList.size() == 0) {
                temp.remove(position);
            }
        }
        if (temp.size() == 0) {
            listener.onDataEmpty();
        }
        notifyDataSetChanged();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void convert(@NonNull BaseRecyclerHolder helper, ThirdPartyFavoriteListVo.ListBean item) {
        SelectableRoundedImageView imageView = helper.getView(R.id.iv_promote_img);
        ViewRadiusHelper.setRadius(imageView, 4);
        ImageLoader.load(getContext(),imageView, item.platform_picture);
        // The name is parsed as HTML so the font tags added by highlightKeyword render as color.
        helper.setText(R.id.tv_pro_name, Html.fromHtml(highlightKeyword(item.platform_name)));

        ViewRadiusHelper.setRadius((SelectableRoundedImageView) helper.getView(R.id.iv_link), 4);

        NoScrollRecycler recyclerView = helper.getView(R.id.m_promote_RecyclerView);
        // A new inner adapter is made on each bind, handed item.linkList itself and editMode as it
        // is now, so a later flag change reaches it only when the row binds again.
        PromoteLinkAdapter promoteAdapter = new PromoteLinkAdapter(editMode);

        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(MyLinearLayoutManager.VERTICAL);
        linearLayoutManager.setScrollEnabled(false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(promoteAdapter);
        promoteAdapter.setNewInstance(item.linkList);
        // In edit mode a tap goes to the inner adapter's toggleSelected; otherwise the listener
        // receives this row's group and the tapped link.
        promoteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (editMode) {
                    promoteAdapter.toggleSelected(position);
                } else {
                    listener.onLinkClicked(item, promoteAdapter.getItem(position));
                }
            }
        });

        // The pinned marker is hidden for is_top 0 and shown for any other value.
        helper.setGone(R.id.promote_placed_at_top, item.is_top == 0);

    }

    /**
     * Joins the fid of every selected link with commas and drops the trailing one: selected fids 5
     * and 9 give "5,9", and nothing selected gives an empty string.
     */
    public String getSelectedIds() {
        StringBuffer sb = new StringBuffer();
        for (int position = 0; position < getData().size(); position++) {
            List<ThirdPartyFavoriteListVo.ListBean> data = new ArrayList<>();
            ThirdPartyFavoriteListVo.ListBean promote = getData().get(position);
            for (int x = 0; x < promote.linkList.size(); x++) {
                if (promote.linkList.get(x).isSelected) {
                    sb.append(promote.linkList.get(x).fid).append(",");
                }
            }
        }
        String joinedIds = sb.toString();
        if (!TextUtils.isEmpty(joinedIds) && joinedIds.length() > 1) {
            return joinedIds.substring(0, joinedIds.length() - 1);
        }
        return "";
    }

    /**
     * Returns one new group per row, in row order, holding only the selected links, so a row with
     * nothing selected still yields a group with an empty linkList. Only the listed fields are
     * copied; is_top keeps whatever a new ListBean starts with, and the link objects are the
     * adapter's own.
     */
    public List<ThirdPartyFavoriteListVo.ListBean> getSelectedGroups() {
        List<ThirdPartyFavoriteListVo.ListBean> filterList = new ArrayList<>();
        for (int position = 0; position < getData().size(); position++) {
            ThirdPartyFavoriteListVo.ListBean group = new ThirdPartyFavoriteListVo.ListBean();
            List<ThirdPartyFavoriteListVo.ListBean.LinkBean> linkList = new ArrayList<>();
            ThirdPartyFavoriteListVo.ListBean promote = getData().get(position);
            for (int x = 0; x < promote.linkList.size(); x++) {
                if (promote.linkList.get(x).isSelected) {
                    linkList.add(promote.linkList.get(x));
                }
            }
            group.fid = promote.fid;
            group.user_id = promote.user_id;
            group.platform_num = promote.platform_num;
            group.title = promote.title;
            group.url = promote.url;
            group.platform_name = promote.platform_name;
            group.platform_picture = promote.platform_picture;
            group.linkList.addAll(linkList);
            filterList.add(group);
        }
        return filterList;
    }

    /**
     * position indexes getSelectedGroups, which has one entry per row in row order, so it is the
     * adapter position. Each selected link of that row becomes a share message with the link's
     * title and url and the platform's number, name and picture; platform_num fills both id and
     * platform_number.
     */
    public List<ShareFriendVo> getShareFriends(int position) {
        List<ShareFriendVo> shareFriendVo = new ArrayList<>();
        ThirdPartyFavoriteListVo.ListBean promote = getSelectedGroups().get(position);
        for (int x = 0; x < promote.linkList.size(); x++) {
            ThirdPartyFavoriteListVo.ListBean.LinkBean link = promote.linkList.get(x);
            ShareFriendVo friendVo = new ShareFriendVo();
            friendVo.title = link.title;
            friendVo.imgUrl = promote.platform_picture;
            friendVo.url = link.url;
            friendVo.id = promote.platform_num;
            friendVo.platform_number = promote.platform_num;
            friendVo.platform_name = promote.platform_name;
            friendVo.platform_img = promote.platform_picture;
            friendVo.is_cps = 0;
            friendVo.messageType = "sharePlatform";
            friendVo.describe = "";
            shareFriendVo.add(friendVo);
        }
        return shareFriendVo;
    }

    /**
     * Builds the same messages as getShareFriends, but for the selected links of every row, row by
     * row.
     */
    public List<ShareFriendVo> getAllShareFriends() {
        List<ShareFriendVo> shareFriendVo = new ArrayList<>();
        List<ThirdPartyFavoriteListVo.ListBean> groups = getSelectedGroups();
        for (int i = 0; i < groups.size(); i++) {
            ThirdPartyFavoriteListVo.ListBean promote = groups.get(i);
            for (int x = 0; x < groups.get(i).linkList.size(); x++) {
                ThirdPartyFavoriteListVo.ListBean.LinkBean link = groups.get(i).linkList.get(x);
                ShareFriendVo friendVo = new ShareFriendVo();
                friendVo.title = link.title;
                friendVo.imgUrl = promote.platform_picture;
                friendVo.url = link.url;
                friendVo.id = promote.platform_num;
                friendVo.platform_number = promote.platform_num;
                friendVo.platform_name = promote.platform_name;
                friendVo.platform_img = promote.platform_picture;
                friendVo.is_cps = 0;
                friendVo.messageType = "sharePlatform";
                friendVo.describe = "";
                shareFriendVo.add(friendVo);
            }
        }
        return shareFriendVo;
    }

    // Groups the favorites by platform; pinned groups come first
    public void loadFavorites(List<ThirdPartyFavoriteListVo.ListBean> dataList) {

        // Each input row is one favorite link. The first row of a platform_num in its bucket
        // becomes that group and gets a LinkBean of its own fid, title, url and is_top appended to
        // its linkList; later rows of that platform only add such a LinkBean to the group.
        // Example, all unpinned: rows A (platform 1), B (platform 2), C (platform 1) give group A
        // with links A and C, then group B with link B. The input rows are modified in place.
        List<ThirdPartyFavoriteListVo.ListBean> pinnedGroups = new ArrayList<>();
        List<ThirdPartyFavoriteListVo.ListBean> unpinnedGroups = new ArrayList<>();

        for (int position = 0; position < dataList.size(); position++) {
            // The bucket is picked by the row's is_top, so pinned and unpinned rows of one
            // platform form separate groups.
            if (dataList.get(position).is_top == 0) {
                if (unpinnedGroups.size() == 0) {
                    dataList.get(position).linkList.add(new ThirdPartyFavoriteListVo.ListBean.LinkBean(dataList.get(position).fid, dataList.get(position).title, dataList.get(position).url, dataList.get(position).is_top));
                    unpinnedGroups.add(dataList.get(position));
                } else {
                    boolean isExist = false;
                    for (int x = 0; x < unpinnedGroups.size(); x++) {
                        // equals is called on the row's platform_num, and the loop stops at the
                        // first group whose platform matches.
                        if (dataList.get(position).platform_num.equals(unpinnedGroups.get(x).platform_num)) {
                            isExist = true;
                        }
                        if (isExist) {
                            unpinnedGroups.get(x).linkList.add(new ThirdPartyFavoriteListVo.ListBean.LinkBean(dataList.get(position).fid, dataList.get(position).title, dataList.get(position).url, dataList.get(position).is_top));
                            break;
                        }
                    }
                    if (!isExist) {
                        dataList.get(position).linkList.add(new ThirdPartyFavoriteListVo.ListBean.LinkBean(dataList.get(position).fid, dataList.get(position).title, dataList.get(position).url, dataList.get(position).is_top));
                        unpinnedGroups.add(dataList.get(position));
                    }
                }
            } else {
                if (pinnedGroups.size() == 0) {
                    dataList.get(position).linkList.add(new ThirdPartyFavoriteListVo.ListBean.LinkBean(dataList.get(position).fid, dataList.get(position).title, dataList.get(position).url, dataList.get(position).is_top));
                    pinnedGroups.add(dataList.get(position));
                } else {
                    boolean isExist = false;
                    for (int x = 0; x < pinnedGroups.size(); x++) {
                        if (dataList.get(position).platform_num.equals(pinnedGroups.get(x).platform_num)) {
                            isExist = true;
                        }
                        if (isExist) {
                            pinnedGroups.get(x).linkList.add(new ThirdPartyFavoriteListVo.ListBean.LinkBean(dataList.get(position).fid, dataList.get(position).title, dataList.get(position).url, dataList.get(position).is_top));
                            break;
                        }
                    }
                    if (!isExist) {
                        dataList.get(position).linkList.add(new ThirdPartyFavoriteListVo.ListBean.LinkBean(dataList.get(position).fid, dataList.get(position).title, dataList.get(position).url, dataList.get(position).is_top));
                        pinnedGroups.add(dataList.get(position));
                    }
                }
            }

        }
        List<ThirdPartyFavoriteListVo.ListBean> grp = new ArrayList<>();
        grp.addAll(pinnedGroups);
        grp.addAll(unpinnedGroups);

        // Replaces all rows, pinned groups first, each bucket in order of first appearance.
        setNewInstance(grp);
    }

    /**
     * Groups rows like loadFavorites but ignores is_top, so groups follow the order in which each
     * platform first appears and one platform always forms one group.
     */
    public void loadFavoritesFlat(List<ThirdPartyFavoriteListVo.ListBean> dataList) {
        List<ThirdPartyFavoriteListVo.ListBean> groups = new ArrayList<>();
        for (int position = 0; position < dataList.size(); position++) {
            if (groups.size() == 0) {
                dataList.get(position).linkList.add(new ThirdPartyFavoriteListVo.ListBean.LinkBean(dataList.get(position).fid, dataList.get(position).title, dataList.get(position).url, dataList.get(position).is_top));
                groups.add(dataList.get(position));
            } else {
                boolean isExist = false;
                for (int x = 0; x < groups.size(); x++) {
                    if (dataList.get(position).platform_num.equals(groups.get(x).platform_num)) {
                        isExist = true;
                    }
                    if (isExist) {
                        groups.get(x).linkList.add(new ThirdPartyFavoriteListVo.ListBean.LinkBean(dataList.get(position).fid, dataList.get(position).title, dataList.get(position).url, dataList.get(position).is_top));
                        break;
                    }
                }
                if (!isExist) {
                    dataList.get(position).linkList.add(new ThirdPartyFavoriteListVo.ListBean.LinkBean(dataList.get(position).fid, dataList.get(position).title, dataList.get(position).url, dataList.get(position).is_top));
                    groups.add(dataList.get(position));
                }
            }
        }
        setNewInstance(groups);
    }

    /**
     * Only stores the values; rows already shown keep their old highlight until they are bound
     * again, for example by the next load.
     */
    public void setHighlight(String keyword, String color) {
        this.keyword = keyword;
        this.highlightColor = color;
    }

    /**
     * Leaving edit mode clears the selection of every link; all rows then rebind so each new inner
     * list gets the new flag.
     */
    public void setEditor(boolean editor) {
        editMode = editor;
        if (!editMode) {
            for (int position = 0; position < getData().size(); position++) {
                for (int x = 0; x < getData().get(position).linkList.size(); x++) {
                    getData().get(position).linkList.get(x).isSelected = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * onLinkClicked reports a tap outside edit mode together with the link's group; onDataEmpty
     * follows a removal that leaves no rows.
     */
    public interface PromoteActionListener {
        void onLinkClicked(ThirdPartyFavoriteListVo.ListBean group, ThirdPartyFavoriteListVo.ListBean.LinkBean favorite);

        void onDataEmpty();
    }
}
