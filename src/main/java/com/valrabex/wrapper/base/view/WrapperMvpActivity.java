/*
 * Wraps the base start-up order around a presenter: onCreate builds the presenter and the loading
 * dialog before the base onCreate runs initView, calls loadData once the views are bound, then
 * registers with EventBus. The presenter reports back through the ApiResult callbacks here, which
 * show and hide the dialog and toast timeouts, and onDestroy undoes each step.
 */
package com.valrabex.wrapper.base.view;

import app.base.fragment.ApiResult;
import app.base.fragment.BaseDialog;
import app.base.fragment.DataPresenter;
import app.framework.base.util.LoadingDialog;
import lib.core.base.ui.adapter.DialogHelper;
import lib.core.base.ui.adapter.ViewHelper2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import com.valrabex.wrapper.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A screen with a presenter: the presenter class is the screen's type argument (e.g. `Foo extends
 * WrapperMvpActivity<CommonPresenter>`) and is made with its no-arg constructor before initView.
 * After initView, loadData starts the screen's requests; their answers come back to
 * showContentView / onError, with the loading dialog shown while they run.
 */
public abstract class WrapperMvpActivity<P extends DataPresenter> extends WrapperActivity implements ApiResult {

    /**
     * Null when createPresenter finds no class type argument, in which case attachView is skipped.
     */
    public P presenter;
    public BaseDialog loadingDialog;

    public abstract void loadData(Bundle savedInstanceState, Intent intent);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate so initView can already use presenter and loadingDialog.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        loadingDialog = new LoadingDialog(this);
        super.onCreate(savedInstanceState);
        // Runs after initView, so requests start with the views bound.
        loadData(savedInstanceState, getIntent());
        // The screen's @Subscribe methods get the app's events until it is destroyed.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // a screen without @Subscribe methods takes no events
        }
    }

    /**
     * Walks up from the screen's class to the first superclass with a class type argument.
     */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Class<?> type = getClass();
        // Stops at WrapperMvpActivity itself, whose own superclass argument is not a presenter.
        while (type != null && type != WrapperMvpActivity.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                // For Bar extends Foo and Foo extends WrapperMvpActivity<CommonPresenter>, Bar's
                // superclass is plain Foo and is skipped, and Foo's gives CommonPresenter; a type
                // variable such as P is not a Class, so the walk goes on upward.
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    try {
                        // Needs an accessible no-arg constructor; otherwise the
                        // IllegalStateException aborts onCreate.
                        return ((Class<P>) argument).newInstance();
                    } catch (IllegalAccessException | InstantiationException e) {
                        throw new IllegalStateException("cannot create presenter " + argument, e);
                    }
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }

    /**
     * The list's empty view: the icon flag (none when -1) above the tip.
     */
    public View getEmptyView(RecyclerView parent, int flag, CharSequence tip) {
        return getHelperView(parent, R.layout.common_empty, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
                // With -1 the iv_flag view keeps whatever its layout sets.
                if (flag != -1) {
                    helper.setImageResource(R.id.iv_flag, flag);
                }
                helper.setText(R.id.tv_tip, tip);
            }
        });
    }

    @Override
    public void beforeSuccess() {
    }

    /**
     * Base handling of every failed request: a timeout (-2) is told with a toast; the server's
     * own errors are left to the screen.
     */
    @Override
    public void onError(app.net.request.ApiResult result) {
        // A screen that overrides onError loses this toast unless it calls super.
        if (result.getCode() == app.net.request.ApiResult.CODE_TIMEOUT) {
            showToast(getString(R.string.s_network_timeout));
        }
    }

    @Override
    public void onLoading() {
        // Checking isShowing makes repeated calls from overlapping requests harmless, and the null
        // check makes calls after onDestroy do nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onStopLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed while the window still exists and then set to null, so a later
        // onLoading shows nothing.
        onStopLoading();
        loadingDialog = null;
        super.onDestroy();
        if (presenter != null) {
            // Pairs with attachView in onCreate.
            presenter.detachView();
        }
        // Checked because registration may have failed for a screen without subscribers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
