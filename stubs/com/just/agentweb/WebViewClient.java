// Stand-in for AgentWeb's WebViewClient (com.just.agentweb): the android.webkit.WebViewClient that AgentWeb pages
// use; it keeps the WebView's default loading behaviour.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
