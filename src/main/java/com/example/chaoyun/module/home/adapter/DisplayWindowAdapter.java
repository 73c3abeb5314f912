/*
 * Renders home-page display windows, blocks of one to four pictures configured by server content.
 * The constructor registers seven item types against layout files, picking a variant set by style,
 * and convert sends each type to its bind method. Every bind method sets the background, a height
 * scaled from either a design value or the content's own height, and padding, then loads pictures
 * only when the dataset size matches the slots in that layout.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.example.chaoyun.util.DimenUtils;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.HomeCustomVo;

public class DisplayWindowAdapter extends BaseMultiItemQuickAdapter<HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO, BaseViewHolder> {

    /**
     * Kept after construction because bindWindow6 reads it to choose its design height.
     */
    public int layoutStyle;

    /**
     * Types are registered here, before any data is shown, because the library resolves each row's
     * layout from these pairs when it creates the row.
     */
    public DisplayWindowAdapter(int style) {
        super(null);
        layoutStyle = style;
        // Style 2 uses the base layouts; any other value, 0 included, uses the _1 variants, and
        // type 1 has the same layout in both sets.
        if (style == 2) {
            addItemType(1, R.layout.display_window_1);
            addItemType(2, R.layout.display_window_2);
            addItemType(3, R.layout.display_window_3);
            // Type 4 maps to display_window_7 while types 5 to 7 map to windows 4 to 6; convert
            // follows the same shift.
            addItemType(4, R.layout.display_window_7);
            addItemType(5, R.layout.display_window_4);
            addItemType(6, R.layout.display_window_5);
            addItemType(7, R.layout.display_window_6);
        } else {
            addItemType(1, R.layout.display_window_1);
            addItemType(2, R.layout.display_window_2_1);
            addItemType(3, R.layout.display_window_3_1);
            addItemType(4, R.layout.display_window_7_1);
            addItemType(5, R.layout.display_window_4_1);
            addItemType(6, R.layout.display_window_5_1);
            addItemType(7, R.layout.display_window_6_1);
        }
    }

    /**
     * Each bindWindowN looks up the same outer and inner view ids whichever style set was
     * registered, so both layout variants of a window must share those ids.
     */
    private void bindWindow1(BaseViewHolder holder, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        LinearLayout mLL = holder.getView(R.id.ll_dw1_top);
        LinearLayout ll = holder.getView(R.id.ll_dw1);
        // Example: height_type 1 gives the inner block scaleHeight(381); height_type 2 with height
        // 500 gives scaleHeight(500).
        setWindowBackground(ll, content);
        mLL.setLayoutParams(createLayoutParams(381, content.height_type, content.height));
        // Side padding is scaled from 30 design units, while padding_top and padding_bottom are
        // applied as given, without scaling.
        ll.setPadding(DimenUtils.scaleWidth(30), content.padding_top, DimenUtils.scaleWidth(30), content.padding_bottom);
        // Window 1 needs only one picture and takes the first; a null or empty dataset leaves the
        // image unloaded.
        if (content.dataset != null && content.dataset.size() > 0) {
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.im_dw1_1), content.dataset.get(0).pic);
        }
    }


    private void bindWindow2(BaseViewHolder holder, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        LinearLayout mLL = holder.getView(R.id.ll_dw2_top);
        LinearLayout ll = holder.getView(R.id.ll_dw2);
        setWindowBackground(ll, content);
        mLL.setLayoutParams(createLayoutParams(365, content.height_type, content.height));
        ll.setPadding(DimenUtils.scaleWidth(30), content.padding_top, DimenUtils.scaleWidth(30), content.padding_bottom);
        // The dataset must hold exactly two entries; example: three entries load nothing, not the
        // first two.
        if (content.dataset != null && content.dataset.size() == 2) {
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge2_1), content.dataset.get(0).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge2_2), content.dataset.get(1).pic);
        }
    }


    private void bindWindow3(BaseViewHolder holder, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        LinearLayout mLL = holder.getView(R.id.ll_dw3_top);
        LinearLayout ll = holder.getView(R.id.ll_dw3);
        setWindowBackground(ll, content);
        mLL.setLayoutParams(createLayoutParams(348, content.height_type, content.height));
        ll.setPadding(DimenUtils.scaleWidth(30), content.padding_top, DimenUtils.scaleWidth(30), content.padding_bottom);
        // Exactly three entries are required, as in bindWindow7.
        if (content.dataset != null && content.dataset.size() == 3) {
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge3_1), content.dataset.get(0).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge3_2), content.dataset.get(1).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge3_3), content.dataset.get(2).pic);
        }
    }

    private void bindWindow4(BaseViewHolder holder, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        LinearLayout mLL = holder.getView(R.id.ll_dw4_top);
        LinearLayout ll = holder.getView(R.id.ll_dw4);
        setWindowBackground(ll, content);
        mLL.setLayoutParams(createLayoutParams(187, content.height_type, content.height));
        ll.setPadding(DimenUtils.scaleWidth(30), content.padding_top, DimenUtils.scaleWidth(30), content.padding_bottom);
        // This method, bindWindow5 and bindWindow6 each need exactly four entries and fill the
        // slots in dataset order.
        if (content.dataset != null && content.dataset.size() == 4) {
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge4_1), content.dataset.get(0).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge4_2), content.dataset.get(1).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge4_3), content.dataset.get(2).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge4_4), content.dataset.get(3).pic);
        }
    }

    private void bindWindow5(BaseViewHolder holder, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        LinearLayout mLL = holder.getView(R.id.ll_dw5_top);
        LinearLayout ll = holder.getView(R.id.ll_dw5);
        setWindowBackground(ll, content);
        // Windows 2, 5 and 7 share the 365 design height, while window 3 uses 348 and window 4
        // uses 187.
        mLL.setLayoutParams(createLayoutParams(365, content.height_type, content.height));
        ll.setPadding(DimenUtils.scaleWidth(30), content.padding_top, DimenUtils.scaleWidth(30), content.padding_bottom);
        if (content.dataset != null && content.dataset.size() == 4) {
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge5_1), content.dataset.get(0).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge5_2), content.dataset.get(1).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge5_3), content.dataset.get(2).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge5_4), content.dataset.get(3).pic);
        }
    }

    private void bindWindow6(BaseViewHolder holder, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        LinearLayout mLL = holder.getView(R.id.ll_dw6_top);
        LinearLayout ll = holder.getView(R.id.ll_dw6);
        setWindowBackground(ll, content);
        // Design height is 400 for style 0 and 420 for every other style, including 2.
        mLL.setLayoutParams(createLayoutParams(layoutStyle == 0 ? 400 : 420, content.height_type,
                content.height));
        ll.setPadding(DimenUtils.scaleWidth(30), content.padding_top, DimenUtils.scaleWidth(30), content.padding_bottom);
        if (content.dataset != null && content.dataset.size() == 4) {
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge6_1), content.dataset.get(0).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge6_2), content.dataset.get(1).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge6_3), content.dataset.get(2).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge6_4), content.dataset.get(3).pic);
        }
    }

    /**
     * Bound for item type 4; it needs exactly three entries, like window 3, but uses a design
     * height of 365.
     */
    private void bindWindow7(BaseViewHolder holder, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        LinearLayout mLL = holder.getView(R.id.ll_dw7_top);
        LinearLayout ll = holder.getView(R.id.ll_dw7);
        setWindowBackground(ll, content);
        mLL.setLayoutParams(createLayoutParams(365, content.height_type, content.height));
        ll.setPadding(DimenUtils.scaleWidth(30), content.padding_top, DimenUtils.scaleWidth(30), content.padding_bottom);
        if (content.dataset != null && content.dataset.size() == 3) {
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge7_1), content.dataset.get(0).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge7_2), content.dataset.get(1).pic);
            ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge7_3), content.dataset.get(2).pic);
        }
    }

    /**
     * 统一创建LinearLayout.LayoutParams的工具方法
     * @param designHeight 设计稿中的高度
     * @param heightType 高度类型：2表示使用传入的高度，其他表示使用设计稿高度
     * @param height 实际高度
     * @return 创建好的LayoutParams
     */
    private LinearLayout.LayoutParams createLayoutParams(int designHeight, int heightType, int height) {
        // Example: heightType 2 with height 200 scales 200; any other type scales the design
        // height and ignores height.
        return heightType != 2
                ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.scaleHeight(designHeight))
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.scaleHeight(height));
    }

    /**
     * 设置窗口背景
     * @param ll 需要设置背景的LinearLayout
     * @param content 内容数据
     */
    private void setWindowBackground(LinearLayout ll, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        // bg_type 1 paints bg_color, which Color.parseColor must be able to read; bg_type 2 loads
        // bg_img as the background; any other value leaves the view's current background.
        switch (content.bg_type) {
            case 1:
                ll.setBackgroundColor(Color.parseColor(content.bg_color));
                break;
            case 2:
                ImageLoader.loadBackground(getContext(), content.bg_img, ll);
                break;
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO contentDT) {
        // The type comes from the item itself through the library's multi-item lookup, and a type
        // without a case binds nothing.
        int type = getDefItemViewType(getItemPosition(contentDT));
        switch (type) {
            case 1:
                bindWindow1(baseViewHolder, contentDT);
                break;
            case 2:
                bindWindow2(baseViewHolder, contentDT);
                break;
            case 3:
                bindWindow3(baseViewHolder, contentDT);
                break;
            case 4:
                // Type 4 binds window 7, matching the display_window_7 layouts registered for that
                // type.
                bindWindow7(baseViewHolder, contentDT);
                break;
            case 5:
                // Types 5, 6 and 7 bind windows 4, 5 and 6.
                bindWindow4(baseViewHolder, contentDT);
                break;
            case 6:
                bindWindow5(baseViewHolder, contentDT);
                break;
            case 7:
                bindWindow6(baseViewHolder, contentDT);
                break;
        }
    }
}
