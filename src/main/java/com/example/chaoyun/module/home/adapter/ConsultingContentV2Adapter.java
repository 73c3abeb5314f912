/*
 * Binds one cell of a row's image grid: a cell flagged isAdd shows only the add button, and any
 * other cell shows its picture from url with a delete icon.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.ConsultingContentVo;

public class ConsultingContentV2Adapter extends BaseQuickAdapter<ConsultingContentVo.ImgList, BaseRecyclerHolder> implements LoadMoreModule {

    public ConsultingContentV2Adapter() {
        super(R.layout.item_consulting_content_v2);
    }

    @Override
    public void convert(BaseRecyclerHolder baseRecyclerHolder, ConsultingContentVo.ImgList imgList) {
        // Example: isAdd true shows the add view, hides the image and delete views, and starts no
        // image load.
        baseRecyclerHolder.setGone(R.id.iv_add_con_img, !imgList.isAdd);
        if (!imgList.isAdd) {
            ImageLoader.load(getContext(), (ImageView) baseRecyclerHolder.getView(R.id.iv_con_img), imgList.url);
        }

        baseRecyclerHolder.setGone(R.id.iv_con_img, imgList.isAdd);
        baseRecyclerHolder.setGone(R.id.iv_con_v2_del, imgList.isAdd);
    }

    /**
     * Removes one grid cell by its index inside the grid and redraws the grid.
     */
    public void removeImage(int position) {
        getData().remove(position);
        notifyDataSetChanged();
    }
}
