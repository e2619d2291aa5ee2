/*
 * Bridges the page's JavaScript bind callback to the activity by passing both JSON strings
 * unchanged to handleBindResult.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.jslocalobj.PelvoBexBindBlogJavascriptLocalObj.PelvoBexBindBlogJavascriptCallback;

/**
 * js接口回调
 */
final class BindBlogJsCallback implements PelvoBexBindBlogJavascriptCallback {

    final PelvoBexBindBlogActivity activity;

    BindBlogJsCallback(PelvoBexBindBlogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBindBlogJavascriptCallback(String bindJson, String userJson) {
        activity.handleBindResult(bindJson, userJson);
    }
}
