/*
 * Adds loading, error and content states to a swipe activity. addContentView wraps the content
 * view in a TipCountDownTimer, whose reload reruns loadData with the current intent and whose
 * request count comes from the presenter. initView shows loading, onError shows the error state
 * and showContentView shows the content. The show methods do nothing until addContentView has
 * created the helper.
 */
package com.valrabex.wrapper.base.view;

import app.base.fragment.DataPresenter;
import app.wrapper.common.base.util.TipCountDownTimer;
import app.net.request.ApiResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrabex.wrapper.R;
import com.valrabex.wrapper.core.model.BaseVo;

import me.winds.widget.usage.TitleView;

public abstract class WrapperStatusActivity<P extends DataPresenter> extends WrapperSwipeActivity<P> {
    public TipCountDownTimer statusHelper;

    @Override
    public void addContentView(View view) {
        super.addContentView(view);

        statusHelper = new TipCountDownTimer(view) {
            @Override
            public void reload() {
                loadData(null, getIntent());
            }

            @Override
            public int getRequestCount() {
                // With no presenter, the helper sees 0 pending requests.
                return presenter == null ?  0 : presenter.getRequestCount();
            }
        };
    }

    /**
     * Inflates the empty-footer layout for the given RecyclerView; the setup lambda does nothing,
     * so text is not applied.
     */
    public View getEmptyFooterView(RecyclerView view, String text) {
        return getHelperView(view, R.layout.common_footer_empty, helper -> {
        });
    }

    public TipCountDownTimer getStatusHelper() {
        return statusHelper;
    }

    public void showErrorState(ApiResult result) {
        if (statusHelper != null) {
            statusHelper.showError(result);
        }
    }

    public void showContentState() {
        if (statusHelper != null) {
            statusHelper.showContent();
        }
    }

    public void showLoadingState() {
        if (statusHelper != null) {
            statusHelper.showLoading();
        }
    }

    @Override
    public void initView(Bundle bundle, TitleView titleView, Intent intent) {
        // Takes effect only if addContentView has already created statusHelper.
        showLoadingState();
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        showErrorState(result);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The content state is shown whatever the url or vo.
        showContentState();
    }
}
