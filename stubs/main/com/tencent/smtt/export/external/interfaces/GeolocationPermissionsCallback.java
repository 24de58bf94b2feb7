// Stand-in for GeolocationPermissionsCallback of the Tencent X5 web SDK (not served): the answer to
// a page's location request, passed on to the platform WebView's callback.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
