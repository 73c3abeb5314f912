/*
 * Shows favorite pictures and videos as a list of month groups, and each row holds a nested grid
 * driven by a PictureVideoAdapterV2 that is built anew on every bind. Incoming favorites are
 * merged into the current groups by month key, with pinned groups placed ahead of unpinned ones.
 * The outer editMode flag is copied into each inner adapter when a row binds, so setEditor rebinds
 * all rows to pass on a change. Selection lives in each favorite's isSelected flag: the inner grid
 * toggles it, and the outer adapter reads it, clears it and removes selected items, reporting
 * through PictureActionListener.
 */
package com.example.chaoyun.module.me.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.ImFavoriteVo;
import com.example.chaoyun.module.me.vo.ImFavoriteVoV2;
import com.example.chaoyun.videoplayer.widget.NoScrollRecycler;
import com.example.chaoyun.widget.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PictureVideoAdapter extends BaseQuickAdapter<ImFavoriteVoV2.Month, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Read at bind time and by the grid click handlers; change it through setEditor so rows are
     * rebound and selections cleared.
     */
    public boolean editMode = false;
    /**
     * Receives plain clicks on favorites, and the notice that removeSelected left no groups.
     */
    public PictureActionListener listener;

    public PictureVideoAdapter(PictureActionListener listener) {
        super(R.layout.item_pivture_video);
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder helper, ImFavoriteVoV2.Month item) {

        NoScrollRecycler recyclerView = helper.getView(R.id.rcl_pv);
        // The inner adapter gets editMode as it is now and is handed item.list itself, so toggling
        // a cell changes the same favorite objects the outer methods later scan.
        PictureVideoAdapterV2 pictureVideoAdapter = new PictureVideoAdapterV2(editMode);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getContext(), 4);
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pictureVideoAdapter);
        pictureVideoAdapter.setNewInstance(item.list);
        // The handler captures this row's group: in edit mode it flips the tapped cell's
        // selection, otherwise it hands the group and favorite to the listener.
        pictureVideoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (editMode) {
                    pictureVideoAdapter.toggleSelected(position);
                } else {
                    listener.onItemClicked(item, pictureVideoAdapter.getItem(position));
                }
            }
        });
        helper.setText(R.id.tv_time, item.create_date_cn);
        // The pinned marker shows for any non-zero is_top and is hidden for 0.
        helper.setGone(R.id.pivture_video_placed_at_top, item.is_top == 0);

    }

    /**
     * Merges the new page into the existing groups rather than replacing them, so favorites from a
     * month already shown join that month's grid.
     */
    public void refreshFavorites(List<ImFavoriteVo.ListDTO> favorites) {
        setNewInstance(groupFavorites(favorites));
    }

    /**
     * Walks groups and items from the end so that removing an index never shifts an entry still to
     * be visited; a group left with no items is dropped, and the listener hears onDataEmpty when
     * no groups remain. The backing list is edited in place, so a full notify follows.
     */
    public void removeSelected() {
        List<ImFavoriteVoV2.Month> temp = getData();
        for (int position = temp.size() - 1; position >= 0; position--) {
            ImFavoriteVoV2.Month group = temp.get(position);
            for (int p = group.list.size() - 1; p >= 0; p--) {
                if (group.list.get(p).isSelected) {
                    group.list.remove(p);
                }
            }
            if (group.list.size() == 0) {
                temp.remove(position);
            }
        }
        if (temp.size() == 0) {
            listener.onDataEmpty();
        }
        notifyDataSetChanged();
    }

    /**
     * Collects selected favorites in display order, group by group; the list is new but its items
     * are the adapter's own objects.
     */
    public List<ImFavoriteVo.ListDTO> getSelectedItems() {
        List<ImFavoriteVo.ListDTO> items = new ArrayList<>();
        for (int position = 0; position < getData().size(); position++) {
            ImFavoriteVoV2.Month group = getData().get(position);
            for (int x = 0; x < group.list.size(); x++) {
                if (getData().get(position).list.get(x).isSelected) {
                    items.add(getData().get(position).list.get(x));
                }
            }
        }
        return items;
    }

    /**
     * Joins the fid of each selected favorite with commas and drops the trailing one: selected
     * fids 12 and 40 give "12,40", and no selection gives an empty string.
     */
    public String getSelectedIds() {
        StringBuffer sb = new StringBuffer();
        for (int position = 0; position < getData().size(); position++) {
            ImFavoriteVoV2.Month group = getData().get(position);
            for (int x = 0; x < group.list.size(); x++) {
                if (getData().get(position).list.get(x).isSelected) {
                    sb.append(getData().get(position).list.get(x).fid).append(",");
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
     * Clearing first leaves groupFavorites no existing groups to merge into, so the result holds
     * only the given favorites, regrouped.
     */
    public void replaceFavorites(List<ImFavoriteVo.ListDTO> favorites) {
        getData().clear();
        setNewInstance(groupFavorites(favorites));
    }

    // Merges the favorites into the current month groups; pinned groups come first
    private List<ImFavoriteVoV2.Month> groupFavorites(List<ImFavoriteVo.ListDTO> favorites) {
        // pinnedGroups holds pinned months, unpinnedGroups unpinned; existing groups keep their
        // order and new months are appended after them.
        List<ImFavoriteVoV2.Month> pinnedGroups = new ArrayList<>();
        List<ImFavoriteVoV2.Month> unpinnedGroups = new ArrayList<>();
        // Current groups are sorted into the two buckets by their own is_top value.
        for (int j = 0; j < getData().size(); j++) {
            if (getData().get(j).is_top == 0) {
                unpinnedGroups.add(getData().get(j));
            } else {
                pinnedGroups.add(getData().get(j));
            }
        }

        // Each favorite joins the first group in its bucket whose month equals its create_date_en
        // (TextUtils.equals, so two nulls also match); otherwise it starts a new group that takes
        // its create_date_cn label and is_top. Items are added into the existing Month objects
        // themselves. A pinned and an unpinned favorite from the same month land in separate
        // groups. Example: unpinned favorites dated A, B, A with no existing groups give group A
        // with two items, then group B with one.
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).is_top == 0) {
                if (unpinnedGroups.size() != 0) {
                    boolean isExist = false;
                    for (int k = 0; k < unpinnedGroups.size(); k++) {
                        if (TextUtils.equals(unpinnedGroups.get(k).month, favorites.get(i).create_date_en)) {
                            isExist = true;
                            unpinnedGroups.get(k).list.add(favorites.get(i));
                            break;
                        }
                    }
                    if (!isExist) {
                        ImFavoriteVoV2.Month favorite = new ImFavoriteVoV2.Month();
                        favorite.create_date_cn = favorites.get(i).create_date_cn;
                        favorite.month = favorites.get(i).create_date_en;
                        favorite.list.add(favorites.get(i));
                        favorite.is_top = favorites.get(i).is_top;
                        unpinnedGroups.add(favorite);
                    }
                } else {
                    ImFavoriteVoV2.Month favorite = new ImFavoriteVoV2.Month();
                    favorite.create_date_cn = favorites.get(i).create_date_cn;
                    favorite.month = favorites.get(i).create_date_en;
                    favorite.list.add(favorites.get(i));
                    favorite.is_top = favorites.get(i).is_top;
                    unpinnedGroups.add(favorite);
                }
            } else {
                if (pinnedGroups.size() != 0) {
                    boolean isExist = false;
                    for (int k = 0; k < pinnedGroups.size(); k++) {
                        if (TextUtils.equals(pinnedGroups.get(k).month, favorites.get(i).create_date_en)) {
                            isExist = true;
                            pinnedGroups.get(k).list.add(favorites.get(i));
                            break;
                        }
                    }
                    if (!isExist) {
                        ImFavoriteVoV2.Month favorite = new ImFavoriteVoV2.Month();
                        favorite.create_date_cn = favorites.get(i).create_date_cn;
                        favorite.month = favorites.get(i).create_date_en;
                        favorite.list.add(favorites.get(i));
                        favorite.is_top = favorites.get(i).is_top;
                        pinnedGroups.add(favorite);
                    }
                } else {
                    ImFavoriteVoV2.Month favorite = new ImFavoriteVoV2.Month();
                    favorite.create_date_cn = favorites.get(i).create_date_cn;
                    favorite.month = favorites.get(i).create_date_en;
                    favorite.list.add(favorites.get(i));
                    favorite.is_top = favorites.get(i).is_top;
                    pinnedGroups.add(favorite);
                }
            }
        }

        List<ImFavoriteVoV2.Month> grp = new ArrayList<>();
        grp.addAll(pinnedGroups);
        grp.addAll(unpinnedGroups);
        return grp;
    }

    /**
     * Leaving edit mode clears every favorite's selection; in either case all rows rebind so each
     * new inner grid picks up the flag.
     */
    public void setEditor(boolean editor) {
        editMode = editor;
        if (!editMode) {
            for (int position = 0; position < getData().size(); position++) {
                for (int x = 0; x < getData().get(position).list.size(); x++) {
                    getData().get(position).list.get(x).isSelected = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Callbacks from the outer adapter: onItemClicked carries the tapped favorite and its month
     * group, and onDataEmpty follows a removal that leaves nothing.
     */
    public interface PictureActionListener {
        void onItemClicked(ImFavoriteVoV2.Month group, ImFavoriteVo.ListDTO favorite);

        void onDataEmpty();
    }
}
