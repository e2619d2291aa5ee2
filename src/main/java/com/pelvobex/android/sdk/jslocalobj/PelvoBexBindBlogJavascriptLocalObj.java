package com.pelvobex.android.sdk.jslocalobj;

import android.webkit.JavascriptInterface;

/**
 * 绑定或查看用户的微博结果
 *
 */
public class PelvoBexBindBlogJavascriptLocalObj {

    public interface PelvoBexBindBlogJavascriptCallback {
        void onBindBlogJavascriptCallback(String jsonData, String from);
    }

    private PelvoBexBindBlogJavascriptCallback callback;
    public PelvoBexBindBlogJavascriptLocalObj(PelvoBexBindBlogJavascriptCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void handleReturnResult(String json, String from) {
        if (callback != null) {
            callback.onBindBlogJavascriptCallback(json, from);
        }
    }

}
