/*
 * Keeps an editable grid of picked pictures capped at maxCount entries. Items with state true are
 * real pictures, and a state-false item acts as the trailing add slot. addPicture inserts before
 * that slot and drops the slot once the cap is reached, while removeItem brings the slot back when
 * a full grid loses a picture. The query methods read the same list to build comma-joined id and
 * path strings, and setPaths writes processed paths back onto the items that getNewSelectedPaths
 * returned, in the same order.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.TempPicVo;

import java.util.ArrayList;
import java.util.List;

public class ApplyRefundAdapter extends BaseQuickAdapter<TempPicVo, BaseRecyclerHolder> {
    /**
     * Upper bound on list size, counting the add slot; with maxCount 3 the grid holds either two
     * pictures plus the slot or three pictures.
     */
    public int maxCount;

    public ApplyRefundAdapter(int maxCount) {
        super(R.layout.item_apply_refund);
        this.maxCount = maxCount;
    }

    public void addPicture(TempPicVo tempPicVo) {
        // Expects a non-empty list whose last entry is normally the add slot. Example with
        // maxCount 3: [a, slot] has size 2, so nothing is dropped, the position is 1 and the
        // result is [a, b, slot]. Adding c to [a, b, slot] finds size 3 with a placeholder last,
        // removes it, takes position 2 and gives [a, b, c].
        boolean slotDropped = getData().size() == maxCount && !getData().get(maxCount - 1).state;
        if (slotDropped)
            getData().remove(maxCount - 1);
        // thisPosition records the index at insertion time only and is not updated by later
        // removals.
        tempPicVo.thisPosition = slotDropped ? getData().size() : getData().size() - 1;
        getData().add(tempPicVo.thisPosition, tempPicVo);
        notifyDataSetChanged();
    }

    /**
     * Appends a new TempPicVo at the end, which convert draws as the add slot while its state is
     * false.
     */
    public void addPlaceholder() {
        getData().add(new TempPicVo());
        notifyDataSetChanged();
    }

    /**
     * Joins the ids of real pictures with commas and drops the trailing one, e.g. ids 5 and 9 give
     * "5,9"; with no real pictures the result is "".
     */
    public String getSelectedIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (TempPicVo tempPicVo : getData()) {
            if (tempPicVo.state) {
                stringBuilder.append(tempPicVo.id);
                stringBuilder.append(",");
            }
        }
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    /**
     * Real pictures load from path with a rounded border and show the delete icon. The slot clears
     * the image to transparent so a recycled row keeps no old picture, and shows the add
     * background instead.
     */
    @Override
    public void convert(BaseRecyclerHolder helper, TempPicVo item) {
        if (item.state) {
            ImageLoader.load(getContext(), helper.getView(R.id.iv_image), item.path);
            helper.setBackgroundRes(R.id.iv_image, R.drawable.shape_round_border);
        } else {
            ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.color.transparent);
            helper.setBackgroundRes(R.id.iv_image, R.drawable.common_add_pictures);
        }
        helper.setVisible(R.id.iv_delete, item.state);
    }

    /**
     * Collects every non-zero id as text, without checking state.
     */
    public List<String> getIds() {
        List<String> list = new ArrayList<>();
        for (TempPicVo picture : getData()) {
            if (picture.id != 0) {
                list.add(String.valueOf(picture.id));
            }
        }
        return list;
    }

    /**
     * 获取指定位置的路径
     */
    public String getPath(int position) {
        return getItem(position).path;
    }

    /**
     * Joins the paths of all isNew items with commas, regardless of state. The buffer is created
     * on the first match so no leading comma appears, and no match yields "".
     */
    public String getNewPaths() {
        StringBuffer stringBuffer = null;
        for (int i = 0; i < getData().size(); i++) {
            final TempPicVo isNew = getData().get(i);
            if (isNew.isNew) {
                String path = getData().get(i).path;
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(path);
                } else {
                    stringBuffer.append(",");
                    stringBuffer.append(path);
                }
            }
        }
        return stringBuffer == null ? "" : stringBuffer.toString();
    }

    /**
     * Produces the same string as getNewPaths, using the same loop.
     */
    public String getNewPathsString() {
        StringBuffer stringBuffer = null;
        for (int i = 0; i < getData().size(); i++) {
            final TempPicVo isNew = getData().get(i);
            if (isNew.isNew) {
                String path = getData().get(i).path;
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(path);
                } else {
                    stringBuffer.append(",");
                    stringBuffer.append(path);
                }
            }
        }
        return stringBuffer == null ? "" : stringBuffer.toString();
    }

    /**
     * Returns only items that are both new and real pictures, in list order; setPaths relies on
     * that order.
     */
    public List<String> getNewSelectedPaths() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isNew & getData().get(i).state) {
                String path = getData().get(i).path;
                list.add(path);
            }
        }
        return list;
    }

    /**
     * The i-th path goes to the i-th item that matches the getNewSelectedPaths filter. Extra paths
     * are ignored, and items left over keep their old path. The view is not redrawn here.
     */
    public void setPaths(List<String> pathList) {
        int pathIndex = 0;
        for (int i = 0; i < getData().size(); i++) {
            TempPicVo temp = getData().get(i);
            if (pathIndex >= pathList.size()) return;
            if (temp.isNew & temp.state) {
                temp.path = pathList.get(pathIndex++);
            }
        }
    }

    public void removeItem(int position) {
        getData().remove(position);
        // Brings back the add slot after a full grid loses a picture. With maxCount 3, removing a
        // from [a, b, c] leaves [b, c], whose index 1 is real, so a slot is appended. Removing a
        // from [a, b, slot] leaves the slot last, so nothing is added.
        if (getData().size() == maxCount - 1 && getItem(maxCount - 2).state) addPlaceholder();
        notifyDataSetChanged();
    }
}
