/*
 * Drives one StatusView over the content view through the keys "loading", "no_network" and
 * "load_error". The screen shows loading and reports each answer through showContent or showError,
 * while the subclass supplies reload and the count of pending requests. The key currently shown
 * decides how an error is handled.
 */
package app.wrapper.common.base.util;

import app.framework.base.status.StatusBinder;
import app.framework.base.status.StatusView;
import app.net.request.ApiResult;

import android.view.View;

import com.valrabex.wrapper.R;

/**
 * The status helper of WrapperStatusActivity: a loading view over the screen's layout until its
 * requests are answered, an error view with a retry button when the first load fails.
 */
public abstract class TipCountDownTimer {

    public StatusView statusView;

    public TipCountDownTimer(View contentView) {
        // The StatusView is made once and kept for the screen's life.
        statusView = new StatusView(contentView);
    }

    /**
     * Runs the screen's load again (the retry button).
     */
    public abstract void reload();

    /**
     * Pending requests of the screen; showContent waits for this to reach zero.
     */
    public abstract int getRequestCount();

    public void showLoading() {
        statusView.show("loading");
    }

    /**
     * Shows the layout once no request is pending.
     */
    public void showContent() {
        // A negative count is treated like zero, so the layout is still shown.
        if (getRequestCount() <= 0) {
            statusView.clear();
        }
    }

    /**
     * While loading: a timeout (-2) or no network (-3) shows no_network, an I/O failure (-1)
     * load_error, both with retry. Other codes show the layout unless an error view is up. Once
     * the layout is shown, errors leave it.
     */
    public void showError(ApiResult result) {
        String current = statusView.getCurrentKey();
        switch (result.getCode()) {
            case ApiResult.CODE_TIMEOUT:
            case ApiResult.CODE_NO_NETWORK:
                if (current.equals("loading")) {
                    showRetry("no_network");
                }
                break;
            case ApiResult.CODE_REQUEST_FAILED:
                if (current.equals("loading")) {
                    showRetry("load_error");
                }
                break;
            default:
                if (!current.equals("no_network") && !current.equals("load_error")) {
                    showContent();
                }
                break;
        }
    }

    private void showRetry(String key) {
        // The binder wires the retry button whenever this status layout is bound.
        statusView.addStatus(key, new StatusBinder() {
            @Override
            public void onBind(String key, View layout) {
                layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Loading is shown before reload, so errors from the new attempt find
                        // "loading" again and can bring the retry view back.
                        statusView.show("loading");
                        reload();
                    }
                });
            }
        });
    }
}
