// Stand-in for WebViewClient of the Tencent X5 web SDK (not served): page navigation callbacks of
// com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** True when the app handled the URL itself; false lets the WebView load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
