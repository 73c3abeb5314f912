/*
 * Lists text favorites as check rows built in code. The keyword highlight and edit mode are held
 * in adapter fields, and the ticks are held on each item's isSelected flag. setEditor and
 * toggleSelection change those ticks, getSelectedList and getSelectedIds read them, and
 * removeSelected drops the ticked rows, telling the listener when the list becomes empty. convert
 * rebuilds each row's text, with the keyword wrapped in an HTML font tag, and its check mark from
 * this state.
 */
package com.example.chaoyun.module.me.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.TextFavoriteListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The text favorites (chat texts kept in favorites): one row per text, the search keyword
 * highlighted; in edit mode rows are ticked for delete, pin or send. The row is built in code (no
 * item layout ships for it).
 */
public class TextAdapter extends BaseQuickAdapter<TextFavoriteListVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {

    /**
     * When false, rows show no check mark at all.
     */
    public boolean editMode;
    /**
     * When empty or null, the text is shown as is, without going through HTML.
     */
    public String keyword;
    public String highlightColor;
    /**
     * Called by removeSelected when no rows are left.
     */
    public EmptyStateListener listener;

    public TextAdapter(EmptyStateListener listener) {
        super(0);
        this.listener = listener;
    }

    /**
     * Does not refresh; rows show the keyword from their next bind.
     */
    public void setKeyword(String keyword, String highlightColor) {
        // The color is used exactly as given in the font tag. Unlike NewsAdapter, no theme color
        // fallback is applied here.
        this.keyword = keyword;
        this.highlightColor = highlightColor;
    }

    /**
     * Leaving edit mode clears every tick.
     */
    public void setEditor(boolean editMode) {
        // Entering edit mode keeps any existing ticks. Leaving it clears them all before the
        // refresh.
        this.editMode = editMode;
        if (!editMode) {
            for (TextFavoriteListVo.ListDTO item : getData()) {
                item.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // The position is an index into getData(), and only that row is rebound.
        getData().get(position).isSelected = !getData().get(position).isSelected;
        notifyItemChanged(position);
    }

    public List<TextFavoriteListVo.ListDTO> getSelectedList() {
        List<TextFavoriteListVo.ListDTO> selected = new ArrayList<>();
        for (TextFavoriteListVo.ListDTO item : getData()) {
            if (item.isSelected) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * The fids of the ticked rows joined by commas, e.g. "3,8"; "" when none is ticked.
     */
    public String getSelectedIds() {
        // Rows are joined in data order. Ticked fids 3 and 8 give "3,8", and a single tick gives
        // just its fid, with no comma.
        StringBuilder sb = new StringBuilder();
        for (TextFavoriteListVo.ListDTO item : getSelectedList()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(item.fid);
        }
        return sb.toString();
    }

    /**
     * Drops the ticked rows; the listener hears when none is left.
     */
    public void removeSelected() {
        // The loop walks backwards so that removing an index does not shift the rows still to be
        // checked.
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (getData().get(i).isSelected) {
                getData().remove(i);
            }
        }
        // The empty check runs before the refresh, so the listener is told even if the removal
        // happened off-screen.
        if (getData().size() == 0) {
            listener.showEmptyView();
        }
        // A full refresh is used because any number of rows may have gone.
        notifyDataSetChanged();
    }

    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        CheckedTextView row = new CheckedTextView(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(32, 30, 32, 30);
        row.setTextSize(15);
        // Long texts are cut to three lines.
        row.setMaxLines(3);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return createBaseViewHolder(row);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, TextFavoriteListVo.ListDTO item) {
        CheckedTextView row = (CheckedTextView) holder.itemView;
        // Null contents are shown as "", and the keyword replacement then finds nothing to wrap.
        String text = item.contents == null ? "" : item.contents;
        if (TextUtils.isEmpty(keyword)) {
            row.setText(text);
        } else {
            // Every exact, case-sensitive occurrence is wrapped. For example, the keyword "hi" in
            // "hi, hi" gives two colored "hi" parts around ", ".
            row.setText(Html.fromHtml(text.replace(keyword, String.format("<font color='%1$s'>%2$s</font>", highlightColor, keyword))));
        }
        row.setChecked(item.isSelected);
        // In edit mode the box is drawn ticked or empty. Outside edit mode, drawable id 0 removes
        // it entirely.
        row.setCheckMarkDrawable(editMode ? (item.isSelected ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background) : 0);
    }

    /**
     * Implemented by the screen that owns the list, so it can show its empty state after
     * deletions.
     */
    public interface EmptyStateListener {
        void showEmptyView();
    }
}
