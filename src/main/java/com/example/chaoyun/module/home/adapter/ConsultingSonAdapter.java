/*
 * Renders a news list in two layouts chosen by each item's type: type 1 shows one cover image and
 * type 2 up to three, both with title, name and time. The list starts with no data; items arrive
 * later through the adapter's data methods.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.NewsListVo;

public class ConsultingSonAdapter extends BaseMultiItemQuickAdapter<NewsListVo.ListDTO, BaseViewHolder> {

    public ConsultingSonAdapter() {
        // Passing null starts with an empty list; each addItemType pairs a type number with its
        // layout, and convert switches on the same numbers.
        super(null);
        addItemType(1, R.layout.item_consulting_son_1);
        addItemType(2, R.layout.item_consulting_son_2);
    }

    private void bindSingleItem(BaseViewHolder helper, NewsListVo.ListDTO listDTO) {
        helper.setText(R.id.tv_cs_title_1, listDTO.title);

        helper.setText(R.id.tv_cs_c_name, listDTO.name);

        helper.setText(R.id.tv_cs_time, listDTO.create_time);

        // A null or empty cover_image list skips the load.
        if (listDTO.cover_image != null && listDTO.cover_image.size() >= 1) {
            ImageLoader.load(getContext(), (ImageView) helper.getView(R.id.im_cs_1), listDTO.cover_image.get(0));
        }
    }

    private void bindDoubleItem(BaseViewHolder helper, NewsListVo.ListDTO listDTO) {
        helper.setText(R.id.tv_cs_title_2, listDTO.title);

        helper.setText(R.id.tv_cs_c_name_2, listDTO.name);

        helper.setText(R.id.tv_cs_time_2, listDTO.create_time);

        // Each cover slot loads only when the list is long enough; example: two covers fill slots
        // 1 and 2, and the third slot gets no load.
        if (listDTO.cover_image != null && listDTO.cover_image.size() >= 1) {
            ImageLoader.load(getContext(), (ImageView) helper.getView(R.id.im_cs_2_1), listDTO.cover_image.get(0));
        }

        if (listDTO.cover_image != null && listDTO.cover_image.size() >= 2) {
            ImageLoader.load(getContext(), (ImageView) helper.getView(R.id.im_cs_2_2), listDTO.cover_image.get(1));
        }

        if (listDTO.cover_image != null && listDTO.cover_image.size() >= 3) {
            ImageLoader.load(getContext(), (ImageView) helper.getView(R.id.im_cs_2_3), listDTO.cover_image.get(2));
        }

    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, NewsListVo.ListDTO listDTO) {
        // Types other than 1 or 2 fall through the switch and bind nothing.
        int type = getDefItemViewType(getItemPosition(listDTO));
        switch (type) {
            case 1:
                bindSingleItem(baseViewHolder, listDTO);
                break;
            case 2:
                bindDoubleItem(baseViewHolder, listDTO);
                break;
        }
    }
}
