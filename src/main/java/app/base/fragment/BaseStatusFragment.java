/*
 * Shows loading, no-network, load-error or content states through a StatusView built over the root
 * view, chosen from each failed result's code. onViewCreated creates the StatusView only when
 * statusEnabled is true, initView2 then shows the loading key, and onError maps the result code
 * through handleErrorCode. Status keys are plain strings ("loading", "no_network", "load_error"),
 * and an empty key clears the display. The retry buttons bound for the error layouts switch back
 * to loading and call loadMore or loadData depending on isLoadMore.
 */
package app.base.fragment;

import app.base.fragment.DataPresenter;
import app.framework.base.status.StatusBinder;
import app.framework.base.status.StatusKind;
import app.framework.base.status.StatusLayout;
import app.framework.base.status.StatusView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.valrabex.wrapper.R;
import com.valrabex.wrapper.core.model.BaseVo;

/**
 * 状态显示Fragment
 */
public abstract class BaseStatusFragment<P extends DataPresenter> extends BaseMvpFragment<P> {

    /**
     * Null when statusEnabled was false at onViewCreated.
     */
    public StatusView statusView;
    /**
     * Read in onViewCreated, initView2 and onError; changing it after the view exists neither
     * creates nor removes the StatusView.
     */
    public boolean statusEnabled = true;

    @Override
    public void initView2(Bundle savedInstanceState) {
        if (statusEnabled) {
            // Loading is shown first because the error handlers below act only while the loading
            // key is current.
            showStatusKey("loading");
        }
    }

    public void showNoNetwork() {
        // Registers the no_network layout with a binder that wires its retry button; this call
        // does not show the key itself.
        statusView.addStatus("no_network", new StatusBinder() {
            @Override
            public void onBind(final String key, View layout) {
                layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching back to loading before reloading means a second failure again
                        // finds the loading key and can move to an error state.
                        statusView.show("loading");
                        if (isLoadMore()) {
                            loadMore(null);
                        } else {
                            loadData(null);
                        }
                    }
                });
            }
        });
    }


    public boolean isStatusEnabled() {
        return statusEnabled;
    }

    public void handleLoadingError(app.net.request.ApiResult error) {
        // Acts only while loading is current; an error that arrives while content or another state
        // is shown is ignored here.
        if (statusView != null && statusView.getCurrentKey().equals("loading")) {
            showLoadError();
        }

    }

    public void showErrorState(app.net.request.ApiResult error) {
        handleErrorCode(error);
    }


    public void showLoadError() {
        statusView.addStatus("load_error", new StatusBinder() {
            @Override
            public void onBind(final String key, View layout) {
                layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusView.show("loading");
                        if (isLoadMore()) {
                            loadMore(null);
                        } else {
                            loadData(null);
                        }
                    }
                });
            }
        });
    }


    public void handleLoadFailure(app.net.request.ApiResult error) {
        // Example: CODE_TIMEOUT while loading goes to showNoNetwork; the same code after content
        // appeared goes to onUnhandledError, which does nothing unless overridden.
        if (statusView != null && statusView.getCurrentKey().equals("loading")) {
            showNoNetwork();
        } else {
            onUnhandledError(error);
        }
    }

    public boolean isLoadMore() {
        return false;
    }

    public void onUnhandledError(app.net.request.ApiResult error) {

    }


    /**
     * 当前不是没有网络或加载失败状态时显示内容
     *
     * @param error 错误
     */
    public void handleOtherError(app.net.request.ApiResult error) {
        // Example: any other code while loading clears the states if no request is pending; while
        // no_network or load_error is current that state stays, and so does its retry button.
        if (statusView != null &&
                !statusView.getCurrentKey().equals("no_network")
                && !statusView.getCurrentKey().equals("load_error")) {
            showContent();
        }
    }


    /**
     * 根据错误Code自动把状态转换为没有网络或者加载失败
     *
     * @param err the failed result
     */
    public void handleErrorCode(app.net.request.ApiResult err) {
        // No-network and timeout share handleLoadFailure, a generic request failure goes to
        // handleLoadingError, and every other code goes to handleOtherError.
        switch (err.getCode()) {
            case app.net.request.ApiResult.CODE_NO_NETWORK:
            case app.net.request.ApiResult.CODE_TIMEOUT:
                handleLoadFailure(err);
                break;
            case app.net.request.ApiResult.CODE_REQUEST_FAILED:
                handleLoadingError(err);
                break;
            default:
                handleOtherError(err);
                break;

        }
    }


    public void clearStatus() {
        setStatus(null);
    }

    /**
     * 切换为某个状态
     *
     * @param key key
     */
    public void setStatus(String key) {
        if (statusView != null) {
            // TextUtils.isEmpty treats null and "" alike, so the null passed by clearStatus clears
            // the display.
            if (TextUtils.isEmpty(key)) {
                statusView.clear();
            } else {
                statusView.show(key);
            }
        }
    }


    /**
     * 在onViewCreated之前调用才有效
     *
     * @param enabled 状态
     */
    public void setStatusEnabled(boolean enabled) {
        statusEnabled = enabled;
    }


    public void setCustomStatus(StatusKind kind, StatusLayout statusLayout) {
        if (statusView != null) statusView.setCustomStatus(kind, statusLayout);
    }


    public void showStatusKey(String key) {
        if (statusView != null) {
            statusView.show(key);
        }
    }


    /**
     * Example: with the request count at 2 this does nothing, at 0 it clears the states, and after
     * onDestroy, when presenter is null, it does nothing.
     */
    public void showContent() {
        // 没有进行中的请求时才清除状态
        if (presenter != null && presenter.getRequestCount() <= 0) {
            if (statusView != null) {
                statusView.clear();
            }
        }
    }

    @Override
    public void onError(app.net.request.ApiResult result) {
        // The superclass runs first (retryable flag, timeout toast), then the state is switched by
        // code.
        super.onError(result);
        if (statusEnabled) {
            showErrorState(result);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (statusEnabled) {
            // Built before super.onViewCreated so that status calls made during that step find it;
            // it wraps the stored root view.
            statusView = new StatusView(getRootView());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        showContent();
    }

}
