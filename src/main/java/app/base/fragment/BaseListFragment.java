/*
 * Ties a list fragment's loading, content and error display to one refresh helper built over the
 * root view. onViewCreated builds the helper before the superclass step runs, and initView2 then
 * asks it to show loading. showContentView and onError pass on to the helper's content and error
 * displays, and onDestroyView drops the helper so the next view gets a new one. The helper's
 * reload calls loadMore or loadData depending on isLoadMore, and it reads the presenter's request
 * count. onCreateView wraps the superclass view in an extra FrameLayout.
 */
package app.base.fragment;

import app.wrapper.common.base.util.TipCountDownTimer;

import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.DataPresenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valrabex.wrapper.R;
import com.valrabex.wrapper.core.model.BaseVo;
import lib.core.base.ui.adapter.ViewHelper2;

/**
 * 以MVP加载数据, 带下拉刷新的RecyclerView
 */
public abstract class BaseListFragment<P extends DataPresenter> extends BaseMvpFragment<P> {

    /**
     * Null until onViewCreated and again after onDestroyView; the show methods below check for
     * null before using it.
     */
    public TipCountDownTimer refreshHelper;

    /**
     * Decides which loader the helper's reload calls: false means loadData, and a subclass that
     * returns true gets loadMore.
     */
    public boolean isLoadMore() {
        return false;
    }


    @Override
    public void initView2(Bundle savedInstanceState) {
        // Shows the loading state only if the helper already exists; otherwise nothing is shown.
        startLoad();
    }


    public TipCountDownTimer getRefreshHelper() {
        return refreshHelper;
    }

    /**
     * 创建footerView
     */
    public View createFooterView(RecyclerView container, String ignore) {
        // The DialogHelper does nothing, so the footer is the empty-footer layout as inflated; the
        // string argument is not used.
        return createHelperView(container, R.layout.common_footer_empty, new DialogHelper() {
            @Override
            public void help(ViewHelper2 oo) {

            }
        });
    }

    public void dispatchError(app.net.request.ApiResult error) {
        if (refreshHelper != null)
            refreshHelper.showError(error);
    }


    public void initRefreshHelper() {
        // Builds the helper over the fragment's stored root view, not the view passed to
        // onViewCreated.
        createRefreshHelper(getRootView());
    }


    public void notifyContentShown() {
        if (refreshHelper != null)
            refreshHelper.showContent();
    }


    public void startLoad() {
        if (refreshHelper != null)
            refreshHelper.showLoading();
    }

    public void createRefreshHelper(View root) {
        // Only the first call for a view creates the helper. Later calls keep it and its original
        // root.
        if (refreshHelper == null) {
            refreshHelper = new TipCountDownTimer(root) {
                @Override
                public int getRequestCount() {
                    // Read each time the helper asks, so it reflects the requests in flight at
                    // that moment.
                    return presenter.getRequestCount();
                }

                @Override
                public void reload() {
                    if (isLoadMore()) {
                        loadMore(null);
                    } else {
                        loadData(null);
                    }
                }
            };
        }
    }

    @Override
    public View createEmptyView(RecyclerView parent, int flag, CharSequence tip) {
        return createHelperView(parent, R.layout.common_empty, new DialogHelper() {
            @Override
            public void help(ViewHelper2 oo) {
                // -1 means no image, and the flag view is left as the layout has it.
                if (flag != -1)
                    oo.setImageResource(R.id.iv_flag, flag);
                oo.setText(R.id.tv_tip, tip);

            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The wrapper, not the superclass view, becomes the fragment's view.
        FrameLayout x = new FrameLayout(context);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        x.addView(view);
        return x;
    }

    @Override
    public void onError(app.net.request.ApiResult result) {
        // The superclass runs first (timeout toast, retryable flag), then the helper shows its
        // error.
        super.onError(result);
        dispatchError(result);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The helper is built before the superclass step runs, so calls made during that step can
        // use it.
        initRefreshHelper();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is gone so that createRefreshHelper builds a new helper over the
        // next root view instead of keeping one bound to the old root.
        refreshHelper = null;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Showing content only notifies the helper; url and vo are not used here.
        notifyContentShown();
    }
}
