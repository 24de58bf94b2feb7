// Stand-in for WebChromeClient of the Tencent X5 web SDK (not served): page progress and location
// prompt callbacks of com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** Unanswered, the page gets no location. */
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }
}
