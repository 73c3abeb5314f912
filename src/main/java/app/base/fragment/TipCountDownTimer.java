package app.base.fragment;

import app.framework.base.status.StatusBinder;
import app.framework.base.status.StatusView;
import app.net.request.ApiResult;

import android.view.View;

import com.valrabex.wrapper.R;

/**
 * The status helper of a list fragment: shows the loading view over the list until the first
 * answer, an error view with a retry button when that first load fails, and the list once no
 * request is pending.
 */
public abstract class TipCountDownTimer {

    public StatusView statusView;

    public TipCountDownTimer(View root) {
        statusView = new StatusView(root);
    }

    public abstract int getRequestCount();

    /**
     * Runs the load again (the retry button).
     */
    public abstract void onLoad();

    public void startLoading() {
        statusView.show("loading");
    }

    public void notifyContentShown() {
        if (getRequestCount() <= 0) {
            statusView.clear();
        }
    }

    /**
     * While the first load runs, a timeout (-2) or no network (-3) shows no_network and an I/O
     * failure (-1) load_error, both with retry; other codes show the list unless an error view is
     * up. Once the list is shown, errors leave it.
     */
    public void showError(ApiResult error) {
        String current = statusView.getCurrentKey();
        switch (error.getCode()) {
            case ApiResult.CODE_1002:
            case ApiResult.CODE_1003:
                if (current.equals("loading")) {
                    showRetry("no_network");
                }
                break;
            case ApiResult.CODE_1001:
                if (current.equals("loading")) {
                    showRetry("load_error");
                }
                break;
            default:
                if (!current.equals("no_network") && !current.equals("load_error")) {
                    notifyContentShown();
                }
                break;
        }
    }

    private void showRetry(String key) {
        statusView.addStatus(key, new StatusBinder() {
            @Override
            public void onBind(String key, View layout) {
                layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusView.show("loading");
                        onLoad();
                    }
                });
            }
        });
    }
}
