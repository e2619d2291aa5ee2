package com.pelvobex.android.sdk.jslocalobj;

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

    public void handleReturnResult(String json, String from) {
        if (callback != null) {
            callback.onBindBlogJavascriptCallback(json, from);
        }
    }

}
