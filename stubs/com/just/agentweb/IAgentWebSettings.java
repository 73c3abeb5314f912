// Stand-in for AgentWeb's IAgentWebSettings (com.just.agentweb): configures a WebView's settings and hands them out.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings {

    IAgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}
