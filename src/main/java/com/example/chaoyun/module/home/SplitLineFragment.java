/*
 * Draws a dividing strip on the home page. Its height, spacing and background come from a content
 * config, and a tap can send the first dataset entry as an event. The two-argument constructor
 * stores the config and the block's index in fields, not in arguments. initView uses both to size
 * the strip. On a tap it posts a DatasetWrapper with the index and the first dataset entry to the
 * default EventBus.
 */
package com.example.chaoyun.module.home;

import app.base.fragment.BaseMvpFragment;
import com.example.chaoyun.util.ImageLoader;
import app.model.DatasetWrapper;

import com.example.chaoyun.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.HomeCustomVo;

/**
 * 分割线
 */
public class SplitLineFragment extends BaseMvpFragment<CommonPresenter> {
    public HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content;

    @BindView(R.id.ll_line_top)
    public LinearLayout ll_line_top;

    @BindView(R.id.ll_line)
    public LinearLayout ll_line;

    /**
     * Position of this block, sent with the tap event so receivers can tell which block was
     * tapped.
     */
    public int index;

    /**
     * For the system, which restores a saved page through it; HomeFragmentCustom removes such a
     * restored component and builds the page again from the template.
     */
    public SplitLineFragment() {
    }

    /**
     * Builds the fragment with its config and index; initView depends on content being set here.
     */
    public SplitLineFragment(int index, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        this.content = content;
        this.index = index;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // Height type 1 wraps the content. Any other type uses a fixed height: the sum of height
        // and both paddings, passed to DimenUtils.scaleWidth. For example, height 10 with padding
        // 5 and 5 passes 20.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, content.height_type == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : DimenUtils.scaleWidth(content.height + content.padding_top + content.padding_bottom));
        params.setMargins(0, content.margin_top, 0, content.margin_bottom);
        ll_line_top.setLayoutParams(params);
        // With a fixed height the paddings already count toward the height, so they are applied as
        // padding only in wrap mode.
        if (content.height_type == 1) {
            ll_line_top.setPadding(0, content.padding_top, 0, content.padding_bottom);
        }
        switch (content.bg_type) {
            case 0:
                break;
            case 1:
                ll_line_top.setBackgroundColor(Color.parseColor(content.bg_color));
                break;
            case 2:
                // A background image goes on the inner ll_line, while a background colour goes on
                // the outer ll_line_top.
                ImageLoader.loadBackground(mActivity, content.bg_img, ll_line);
                break;
        }
        ll_line_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a missing or empty dataset, a tap does nothing.
                if (content.dataset == null || content.dataset.size() == 0) {
                    return;
                }
                EventBus.getDefault().post(new DatasetWrapper(index, content.dataset.get(0)));
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_split_line;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }
}
