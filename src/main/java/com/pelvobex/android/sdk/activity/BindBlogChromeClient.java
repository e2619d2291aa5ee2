/*
 * Copies WebView loading progress, 0 to 100, into the bind-blog activity's progressBar, which
 * BindBlogWebViewClient shows and hides around each page load.
 */
package com.pelvobex.android.sdk.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * web客户器显示进度条
 */
final class BindBlogChromeClient extends WebChromeClient {
    final PelvoBexBindBlogActivity activity;

    BindBlogChromeClient(PelvoBexBindBlogActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }
}
