/*
 * Bridges a WebView page to native code: the page calls handleReturnResult with two JSON strings,
 * which pass unchanged to the callback given at construction.
 */
package com.pelvobex.android.sdk.jslocalobj;

import android.webkit.JavascriptInterface;

/**
 * 绑定或查看用户的微博结果
 *
 */
public class PelvoBexBindBlogJavascriptLocalObj {

    public interface PelvoBexBindBlogJavascriptCallback {
        void onBindBlogJavascriptCallback(String bindJson, String userJson);
    }

    private PelvoBexBindBlogJavascriptCallback callback;
    public PelvoBexBindBlogJavascriptLocalObj(PelvoBexBindBlogJavascriptCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void handleReturnResult(String bindJson, String userJson) {
        // With no callback, the call from the page is silently dropped.
        if (callback != null) {
            callback.onBindBlogJavascriptCallback(bindJson, userJson);
        }
    }

}
