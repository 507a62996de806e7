// Stand-in for the Sensors analytics SDK's WebView hook (no served release has this package, and
// analytics is not rebuilt here): the called member, doing nothing; it loads no page, the caller
// loads it itself.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public class JSHookAop {
    public static void loadUrl(View webView, String url) {
    }
}
