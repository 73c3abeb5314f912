/*
 * Shows one category's news list. newInstance stores the category id and item count in the
 * arguments, initView2 reads them back and attaches a vertical list adapter, and loadData posts a
 * request for that many items of that category. The response arrives in showContentView, which
 * passes it to bindNewsList; that method picks each item's layout style from its number of cover
 * images, and the list then replaces the adapter's data.
 */
package com.example.chaoyun.module.home;

import app.base.fragment.BaseMvpFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.ConsultingSonAdapter;
import com.example.chaoyun.module.home.vo.NewsListVo;

public class ConsultingSonFragment extends BaseMvpFragment<CommonPresenter> {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public ConsultingSonAdapter adapter;
    /**
     * Both are read from the arguments in initView2, and loadData sends them as category_id and
     * page_limit.
     */
    public int categoryId, showNum;

    private void bindNewsList(NewsListVo model) {
        // One cover image uses item style 1, several cover images use style 2
        for (int i = 0; i < model.list.size(); i++) {
            NewsListVo.ListDTO listDTO = model.list.get(i);
            // Items with no cover images are skipped, so their css_type stays as it came in the
            // response.
            if (listDTO.cover_image == null || listDTO.cover_image.size() == 0)
                continue;
            if (listDTO.cover_image.size() == 1) {
                listDTO.css_type = 1;
            } else {
                listDTO.css_type = 2;
            }
        }
        // The whole list replaces the adapter's current data rather than being appended to it.
        adapter.setNewInstance(model.list);
    }

    public static ConsultingSonFragment newInstance(int categoryId, int showNum) {
        ConsultingSonFragment fragment = new ConsultingSonFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in initView2.
        bundle.putInt("category_id", categoryId);
        bundle.putInt("show_num", showNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        // Reads the arguments written by newInstance, so the fragment is expected to be created
        // through it; loadData later relies on both fields set here.
        categoryId = getArguments().getInt("category_id");
        showNum = getArguments().getInt("show_num");
        adapter = new ConsultingSonAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        presenter.setNeedDialog(false);
        presenter.postData("api/v197.news/get_nws_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("page_limit", showNum)
                        .put("category_id", categoryId)
                        .build(), NewsListVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The url is matched with contains against the same path posted in loadData, so both
        // strings must change together.
        if (url.contains("api/v197.news/get_nws_list.html")) {
            bindNewsList((NewsListVo) vo);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_consulting_son;
    }
}
