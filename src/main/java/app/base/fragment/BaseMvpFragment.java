/*
 * Base for fragments driven by a presenter. onCreate reads the presenter class from the subclass's
 * type argument, creates it by reflection, attaches the fragment, builds a loading dialog and
 * registers with the event bus, and onDestroy undoes these steps. The presenter reports progress
 * through onLoading, onStopLoading, beforeSuccess and onError, which show or hide the dialog and
 * update two flags. dataLoaded and retryable together decide whether a restored network connection
 * calls loadData again.
 */
package app.base.fragment;

import org.greenrobot.eventbus.EventBus;
import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.DataPresenter;
import lib.core.base.ui.adapter.ViewHelper2;
import app.framework.base.net.NetworkEvent;
import app.framework.base.util.LoadingDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrabex.wrapper.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.Subscribe;

/**
 * 使用MVPFragment, 实现了ApiResult接口
 * 在销毁的时候解除绑定
 */
public abstract class BaseMvpFragment<P extends DataPresenter> extends BaseFragment implements ApiResult {

    /**
     * Cleared only when onLoading actually shows the dialog and set in beforeSuccess; a network
     * reconnect reloads only while it is false.
     */
    public boolean dataLoaded;
    /**
     * Set on success and on every error and never cleared here, so a reconnect before the first
     * result does nothing.
     */
    public boolean retryable;
    public P presenter;
    public BaseDialog loadingDialog;

    @Override
    public void beforeSuccess() {
        dataLoaded = true;
        retryable = true;
    }

    /**
     * 网络变化
     */
    @Subscribe
    public void networkStateChanged(NetworkEvent event) {
        // Example: disconnected gives a toast only; reconnected after an error with dataLoaded
        // false calls loadData(null); reconnected after a success does nothing.
        if (!event.connected) {
            showToast("网络连接已断开");
        } else if (retryable && !dataLoaded) {
            loadData(null);
        }
    }

    public void showTimeout(app.net.request.ApiResult error) {
        showToast("连接网络超时");
    }

    public void showLoading() {
        // Shows the dialog only when it is not already showing, so repeated calls do not show it
        // twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public View getRootView() {
        return rootView;
    }


    public BaseDialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * 创建一个EmptyView
     *
     * @param flag   -1 没有img
     * @param tip    提示
     */
    public View createEmptyView(RecyclerView parent, int flag, CharSequence tip) {
        return createHelperView(parent, R.layout.common_empty, new DialogHelper() {
            @Override
            public void help(ViewHelper2 oo) {
                if (flag != -1)
                    oo.setImageResource(R.id.iv_flag, flag);
                oo.setText(R.id.tv_tip, tip);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the runtime class to extend a parameterized class directly, e.g. class X extends
        // BaseListFragment<MyPresenter>; a subclass of X has a plain Class as its superclass, and
        // the ParameterizedType cast throws.
        Type type = getClass().getGenericSuperclass();
        Class<P> oclass = (Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            // newInstance needs an accessible no-argument constructor on the presenter class.
            presenter = oclass.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        presenter.attachView(this);
        // The dialog is built with the activity the fragment is attached to during onCreate.
        this.loadingDialog = createLoadingDialog(getActivity());
        // 注册事件订阅
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
        // The presenter is detached and released only after the superclass teardown.
        presenter.detachView();
        presenter = null;
        // 取消事件订阅
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onError(app.net.request.ApiResult result) {
        // Any error makes a later reconnect able to reload, provided dataLoaded is still false.
        retryable = true;
        // Only a timeout gets a toast here; other codes get no visible action at this level, and
        // subclasses add their own display after calling super.
        switch (result.getCode()) {
            case app.net.request.ApiResult.CODE_TIMEOUT:
                showTimeout(result);
                break;
            case app.net.request.ApiResult.CODE_NO_NETWORK:
                onUnknownError(result);
                break;
        }
    }


    @Override
    public void onLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            // dataLoaded is cleared only when the dialog is newly shown, so a load that starts
            // while the dialog is already up leaves the flag as it is.
            dataLoaded = false;
            loadingDialog.show();
        }
    }

    @Override
    public void onStopLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void onUnknownError(app.net.request.ApiResult error) {
    }

    @Override
    public abstract int getLayoutId();
}
