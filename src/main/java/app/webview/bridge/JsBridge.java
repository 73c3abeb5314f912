/*
 * Receives JSON messages from page scripts through a method exposed to JavaScript. It parses them
 * into WebViewVo with Gson and switches on the event field.
 */
package app.webview.bridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.just.agentweb.AgentWeb;

public class JsBridge {
    public WebViewActivity activity;
    public AgentWeb agentWeb;

    public JsBridge(WebViewActivity activity, AgentWeb agentWeb) {
        this.activity = activity;
        this.agentWeb = agentWeb;
    }

    @JavascriptInterface
    public void test(String json) {
        Log.i("zhbwb", "aaa" + json);
        WebViewVo vo;
        try {
            // Malformed JSON makes Gson throw JsonParseException, and the message is dropped
            // without a trace. A null result or an empty event is also ignored below.
            vo = new Gson().fromJson(json, WebViewVo.class);
        } catch (JsonParseException e) {
            return;
        }
        if (vo != null && !TextUtils.isEmpty(vo.event)) {
            switch (vo.event) {
                case "setShare":

                    //分享
                    break;
                default:
                    break;
            }
        }
    }
}
