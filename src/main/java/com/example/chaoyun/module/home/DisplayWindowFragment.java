/*
 * Renders one display window component of a templated home page from the content passed to its
 * constructor. loadData applies the content's margins and padding to the root view, wraps the
 * content as the only item of a vertical list, and registers the image views whose clicks are
 * handled. A click is mapped from the view id to one entry of the content's dataset. That entry is
 * posted on the default EventBus together with componentIndex, so a subscriber can tell which
 * component the click came from.
 */
package com.example.chaoyun.module.home;

import app.base.fragment.BaseMvpFragment;
import app.model.DatasetWrapper;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.DisplayWindowAdapter;
import com.example.chaoyun.module.home.vo.HomeCustomVo;

import java.util.ArrayList;
import java.util.List;

public class DisplayWindowFragment extends BaseMvpFragment<CommonPresenter> {

    /**
     * Settings and dataset of this component; loadData reads its fields directly, so it must be
     * set before loadData runs.
     */
    public HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content;
    @BindView(R.id.rl_display_window)
    public RelativeLayout rl_display_window;
    @BindView(R.id.mRecyclerView)
    public RecyclerView rcvPayType;
    /**
     * Position of this component within the page, sent with every click event.
     */
    public int componentIndex;

    /**
     * For the system, which restores a saved page through it; HomeFragmentCustom removes such a
     * restored component and builds the page again from the template.
     */
    public DisplayWindowFragment() {
    }

    /**
     * Used when the page is built from the template; the content given here is everything loadData
     * renders.
     */
    public DisplayWindowFragment(int componentIndex,HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        this.content = content;
        this.componentIndex=componentIndex;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {

    }

    // Broadcasts the clicked dataset together with this component's index
    private void postDatasetEvent(HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO dataset){
        // Each click posts a new wrapper, and nothing about the click is kept in this fragment.
        EventBus.getDefault().post(new DatasetWrapper(componentIndex, dataset));
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Top and bottom margins come from the content, while the width fills the parent and the
        // height wraps its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,content.margin_top,0,content.margin_bottom);
        rl_display_window.setLayoutParams(layoutParams);
        // Padding is applied inside those margins, again only at the top and bottom.
        rl_display_window.setPadding(0, content.padding_top, 0, content.padding_bottom);
        // The adapter gets a one-item list, so every click reports position 0 and getItem returns
        // this same content.
        List<HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO> list = new ArrayList<>();
        list.add(content);
        DisplayWindowAdapter displayWindowAdapter = new DisplayWindowAdapter(content.img_space);
        // In each id the last digit is the image's place in the window, counting from 1, and only
        // the ids listed here reach the click listener below.
        displayWindowAdapter.addChildClickViewIds(R.id.im_dw1_1, R.id.iv_dw_imge2_1, R.id.iv_dw_imge3_1, R.id.iv_dw_imge4_1, R.id.iv_dw_imge5_1, R.id.iv_dw_imge6_1, R.id.iv_dw_imge7_1,
                R.id.iv_dw_imge2_2, R.id.iv_dw_imge3_2, R.id.iv_dw_imge4_2, R.id.iv_dw_imge5_2, R.id.iv_dw_imge6_2, R.id.iv_dw_imge7_2,
                R.id.iv_dw_imge3_3, R.id.iv_dw_imge4_3, R.id.iv_dw_imge5_3, R.id.iv_dw_imge6_3, R.id.iv_dw_imge7_3,
                R.id.iv_dw_imge4_4, R.id.iv_dw_imge5_4, R.id.iv_dw_imge6_4);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvPayType.setLayoutManager(linearLayoutManager);
        rcvPayType.setAdapter(displayWindowAdapter);
        displayWindowAdapter.setNewInstance(list);
        displayWindowAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The id's trailing digit N selects dataset entry N-1; for example, a click on
                // iv_dw_imge5_3 posts dataset.get(2). Ids that no case matches post nothing.
                switch (view.getId()){
                    case R.id.im_dw1_1:
                    case R.id.iv_dw_imge2_1:
                    case R.id.iv_dw_imge3_1:
                    case R.id.iv_dw_imge4_1:
                    case R.id.iv_dw_imge5_1:
                    case R.id.iv_dw_imge6_1:
                    case R.id.iv_dw_imge7_1:
                        postDatasetEvent(((HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO) adapter.getItem(position)).dataset.get(0));
                        break;
                    case R.id.iv_dw_imge2_2:
                    case R.id.iv_dw_imge3_2:
                    case R.id.iv_dw_imge4_2:
                    case R.id.iv_dw_imge5_2:
                    case R.id.iv_dw_imge6_2:
                    case R.id.iv_dw_imge7_2:
                        postDatasetEvent(((HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO) adapter.getItem(position)).dataset.get(1));
                        break;
                    case R.id.iv_dw_imge3_3:
                    case R.id.iv_dw_imge4_3:
                    case R.id.iv_dw_imge5_3:
                    case R.id.iv_dw_imge6_3:
                    case R.id.iv_dw_imge7_3:
                        postDatasetEvent(((HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO) adapter.getItem(position)).dataset.get(2));
                        break;
                    case R.id.iv_dw_imge4_4:
                    case R.id.iv_dw_imge5_4:
                    case R.id.iv_dw_imge6_4:
                        postDatasetEvent(((HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO) adapter.getItem(position)).dataset.get(3));
                        break;
                }
            }
        });
    }

    /**
     * This fragment posts no request, so there is no response to handle here.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public int getLayoutId() {
        // The layout must provide the rl_display_window and mRecyclerView ids bound above.
        return R.layout.display_window;
    }


}
