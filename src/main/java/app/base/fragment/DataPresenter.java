/*
 * Presenter base for the MVP screens. Each postData copies headers and params into fresh
 * ArrayMaps, builds an ApiRequest and hands it to the HttpManager singleton, with this presenter
 * as the listener. A count of outstanding requests ties the view's loading dialog to traffic: a
 * request shows it when needDialog is set, and it is hidden only when the count reaches zero.
 * Answers arriving after detachView are dropped. Error codes 401 and 30007 are routed to
 * overridable hooks before the view sees the error.
 */
package app.base.fragment;

import app.core.base.ui.listener.ResultListener;
import app.net.request.ApiRequest;
import app.net.request.HttpManager;

import androidx.collection.ArrayMap;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.Map;

/**
 * The presenter of the MVP screens: sends their requests through HttpManager and hands the
 * outcome to the attached view. Codes the whole app reacts to go to the hooks, which
 * CommonPresenter fills in: 401 (not logged in) to login(), 30007 (real-name required) to
 * showRealDialog(message).
 */
public class DataPresenter implements ResultListener {

    public static final int CODE_NOT_LOGGED_IN = app.net.request.ApiResult.CODE_401;

    public static final int CODE_REAL_NAME = app.net.request.ApiResult.CODE_30007;

    /**
     * Null before attachView and after detachView. Every callback checks it before use.
     */
    public ApiResult view;

    /**
     * Whether the next requests show the view's loading dialog; stays as set until set again.
     */
    public boolean needDialog = true;

    /**
     * Requests sent and not yet answered.
     */
    public int requestCount;

    public void attachView(ApiResult view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public ApiResult getView() {
        return view;
    }

    public void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * POSTs params (a form, or multipart when a value is a File or a List of files) to base URL +
     * path with the given headers; the answer's data is parsed into voClass.
     */
    public void postData(String path, Map<String, String> headers, Map<String, ? extends Serializable> params,
                         Class<? extends BaseVo> voClass) {
        // A null headers map stays null instead of becoming an empty map, so ApiRequest receives
        // null when there are no headers.
        ArrayMap<String, String> headerMap = null;
        if (headers != null) {
            headerMap = new ArrayMap<>();
            headerMap.putAll(headers);
        }
        // Both overloads build the request the same way. They differ only in the headers and in
        // calling HttpManager's post versus get.
        ApiRequest request = new ApiRequest(false, path, voClass, headerMap);
        request.setExtras(toExtras(params));
        // The request is counted and the loading shown before it is sent, so even an immediate
        // answer finds requestCount at 1 or more.
        onRequestStart();
        HttpManager.getInstance().post(request, this);
    }

    /**
     * WeChat's sns/ API (path "sns/..." on the sns host): a GET with params in the query; the
     * whole answer is parsed into voClass.
     */
    public void postData(String path, Map<String, ? extends Serializable> params, Class<? extends BaseVo> voClass) {
        ApiRequest request = new ApiRequest(false, path, voClass, null);
        request.setExtras(toExtras(params));
        onRequestStart();
        HttpManager.getInstance().get(request, this);
    }

    /**
     * Copies into a new ArrayMap so the request never holds the caller's map. Null params give
     * null extras, not an empty map.
     */
    private ArrayMap<String, Serializable> toExtras(Map<String, ? extends Serializable> params) {
        if (params == null) {
            return null;
        }
        ArrayMap<String, Serializable> extras = new ArrayMap<>();
        extras.putAll(params);
        return extras;
    }

    private void onRequestStart() {
        requestCount++;
        // With needDialog false the request is still counted. Example: A is sent unshown (count
        // 1), then B with the dialog (count 2). B's answer leaves 1, so the dialog stays up until
        // A's answer brings it to 0.
        if (needDialog && view != null) {
            view.onLoading();
        }
    }

    /**
     * Counts the request as answered; returns false when no view is attached any more.
     */
    private boolean onRequestEnd() {
        // Decremented even when the view is gone, so the count keeps step with HttpManager's
        // answers after detachView.
        requestCount--;
        if (view == null) {
            return false;
        }
        // Only the last outstanding answer hides the dialog. With two requests in flight, the
        // first answer leaves 1 and the dialog stays.
        if (requestCount <= 0) {
            view.onStopLoading();
        }
        return true;
    }

    @Override
    public void onSuccess(app.net.request.ApiResult result) {
        // Decremented inline instead of through onRequestEnd, which would hide the dialog before
        // showContentView runs.
        requestCount--;
        if (view == null) {
            return;
        }
        // beforeSuccess is always called before showContentView for the same answer.
        view.beforeSuccess();
        view.showContentView(result.getMessage(), result.getVo());
        // the loading ends once the answer is handled (a handler may show it while it works)
        if (view != null && requestCount <= 0) {
            view.onStopLoading();
        }
    }

    @Override
    public void onError(app.net.request.ApiResult result) {
        // With a detached view, no hook runs and the error is not forwarded.
        if (!onRequestEnd()) {
            return;
        }
        // Results with these two codes are marked handled before view.onError sees them; all other
        // codes reach the view unmarked.
        switch (result.getCode()) {
            case CODE_NOT_LOGGED_IN:
                result.setHandled(true);
                login();
                break;
            case CODE_REAL_NAME:
                result.setHandled(true);
                showRealDialog(result.getUrl());
                break;
        }
        view.onError(result);
    }

    /**
     * Not logged in, or the session expired: sign out and open the login page.
     */
    public void login() {
    }

    /**
     * Like login, these are empty here, and nothing in this class calls them.
     */
    public void loginOut() {
    }

    public void bindingPhone() {
    }

    public void setClientType() {
    }

    /**
     * The account was blocked.
     */
    public void setShielding() {
    }

    public void showAppDisable() {
    }

    /**
     * Real-name authentication is required; msg is the server's message.
     */
    public void showRealDialog(String msg) {
    }

    public void showVersionUpdateV2() {
    }
}
