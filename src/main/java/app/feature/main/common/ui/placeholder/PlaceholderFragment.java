/*
 * Supplies a fragment that only inflates fragnmet_placeholder. The view setup, data loading and
 * content display hooks that BaseMvpFragment requires are all left empty.
 */
package app.feature.main.common.ui.placeholder;

import app.base.fragment.BaseMvpFragment;

import android.os.Bundle;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.basic.CommonPresenter;
import com.supernf.pz.R;

public class PlaceholderFragment extends BaseMvpFragment<CommonPresenter> {

    public static PlaceholderFragment newInstance() {
        PlaceholderFragment fragment = new PlaceholderFragment();
        // An empty Bundle is still attached, so getArguments() returns non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragnmet_placeholder;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {

    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }
}
