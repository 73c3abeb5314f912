/*
 * Keeps the picture grid of a post being composed: picture items have state true, and an item with
 * state false is the trailing "add" placeholder. addPicture and removeItem keep at most maxCount
 * cells, dropping the placeholder when the pictures fill the grid and restoring it when one is
 * removed. The other methods read the list back as ids, paths or items, and fillPaths writes new
 * paths into the new pictures in list order.
 */
package com.example.chaoyun.module.me.ui.social.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.TempPicVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid for a new post; the last item is an "add" placeholder while there is room.
 */
public class ReleaseSocialCircleAdapter extends BaseQuickAdapter<TempPicVo, BaseRecyclerHolder> {

    public int maxCount;

    public ReleaseSocialCircleAdapter(int maxCount) {
        super(R.layout.item_apply_refund_v2);
        this.maxCount = maxCount;
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, TempPicVo vo) {
        if (vo.state) {
            ImageLoader.load(getContext(), holder.getView(R.id.iv_image), vo.path);
            holder.setBackgroundRes(R.id.iv_image, R.drawable.shape_round_border);
        } else {
            ImageView imageView = holder.getView(R.id.iv_image);
            imageView.setImageResource(R.color.transparent);
            holder.setBackgroundRes(R.id.iv_image, R.drawable.common_add_pictures);
        }

        holder.setVisible(R.id.iv_delete, vo.state);

    }

    public List<String> getPictureIds() {
        List<String> ids = new ArrayList<>();

        List<TempPicVo> dataList = getData();
        for (TempPicVo vo : dataList) {
            if (vo.id != 0) {
                ids.add(String.valueOf(vo.id));
            }
        }
        return ids;
    }

    public void addPicture(TempPicVo vo) {
        boolean placeholderRemoved = false;
        // Expects the placeholder to be the last item. Example with maxCount 9: eight pictures
        // plus the placeholder (size 9) drops the placeholder and the new picture goes to index 8,
        // filling the grid; three pictures plus the placeholder (size 4) inserts at index 3, just
        // before the placeholder.
        if (getData().size() == maxCount && !getData().get(maxCount - 1).state) {
            getData().remove(maxCount - 1);// 总数=maxCount
            placeholderRemoved = true;
        }

        vo.thisPosition = placeholderRemoved ? getData().size() : getData().size() - 1;
        getData().add(vo.thisPosition, vo);
        notifyDataSetChanged();
    }

    public void addPlaceholder() {
        getData().add(new TempPicVo());
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        getData().remove(pos);

        // After removal maxCount - 2 is the last index; a picture there means the grid was full
        // with no placeholder, so one is appended. Example with maxCount 9: removing one of nine
        // pictures leaves eight and adds the placeholder back.
        if (getData().size() == maxCount - 1 && getItem(maxCount - 1 - 1).state) {
            addPlaceholder();
        }

        notifyDataSetChanged();
    }

    public String joinSelectedIds() {
        StringBuilder sb = new StringBuilder();
        List<TempPicVo> dataList = getData();
        for (TempPicVo vo : dataList) {
            if (vo.state) {
                sb.append(vo.id).append(",");
            }
        }
        // Drops the trailing comma, so ids 5 and 7 give "5,7"; with no picture items the result is
        // "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * The pictures of the post: every item but the "add" placeholder.
     */
    public List<TempPicVo> getPictures() {
        List<TempPicVo> list = new ArrayList<>();
        for (TempPicVo vo : getData()) {
            if (vo.state) {
                list.add(vo);
            }
        }
        return list;
    }

    public String getPath(int position) {
        return getItem(position).path;
    }

    /**
     * Joins the paths of all items flagged isNew with commas, without checking state; returns ""
     * when none are new.
     */
    public String getNewPaths() {
        StringBuffer newPaths = null;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isNew) {
                String path = getData().get(i).path;
                if (newPaths == null) {
                    newPaths = new StringBuffer();
                    newPaths.append(path);
                } else {
                    newPaths.append(",").append(path);
                }
            }
        }
        return newPaths == null ? "" : newPaths.toString();
    }
    /**
     * Builds the same string as getNewPaths.
     */
    public String getNewPathsDup() {
        StringBuffer newPaths = null;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isNew) {
                String path = getData().get(i).path;
                if (newPaths == null) {
                    newPaths = new StringBuffer();
                    newPaths.append(path);
                } else {
                    newPaths.append(",").append(path);
                }
            }
        }
        return newPaths == null ? "" : newPaths.toString();
    }

    public List<TempPicVo> getNewSelectedVos() {
        List<TempPicVo> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isNew&getData().get(i).state ) {
                list.add(getData().get(i));
            }
        }
        return list;
    }

    /**
     * The n-th new picture gets paths.get(n); extra paths are ignored, and if paths is shorter
     * than the number of new pictures the rest keep their old path.
     */
    public void fillPaths(List<String> paths) {
        int index = 0;
        for (int i = 0; i < getData().size(); i++) {
            TempPicVo vo = getData().get(i);
            if (index >= paths.size()) {
                return;
            }
            if (vo.isNew&vo.state) {
                vo.path = paths.get(index);
                index++;
            }
        }
    }
}
