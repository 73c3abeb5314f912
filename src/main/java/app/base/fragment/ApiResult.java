package app.base.fragment;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The view side of a DataPresenter: the MVP activities, fragments and dialogs implement it and
 * receive the outcome of every request the presenter sends, on the main thread.
 */
public interface ApiResult {

    /**
     * A request succeeded; runs just before showContentView.
     */
    void beforeSuccess();

    /**
     * A request succeeded: url is the request path without its leading "/" (e.g.
     * "api/user/login.html"), vo the answer's data parsed into the class the caller gave.
     */
    void showContentView(String url, BaseVo vo);

    /**
     * A request failed: getCode() is the server's errcode or a local code (-1 I/O, -2 timeout, -3
     * no network, -5 JSON, -6 processing, 404 HTTP), getUrl() the server's message and getMessage()
     * the request path.
     */
    void onError(app.net.request.ApiResult result);

    /**
     * A request that wants the loading dialog started.
     */
    void onLoading();

    /**
     * The presenter's last pending request ended.
     */
    void onStopLoading();
}
