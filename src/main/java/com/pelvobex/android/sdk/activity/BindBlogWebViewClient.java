/*
 * Runs the bind-blog WebView. It shows the progress bar when a page starts and hides it when the
 * page finishes, replaces the page on load errors, and reloads every navigation with the
 * activity's headers.
 */
package com.pelvobex.android.sdk.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * web客户器
 */
final class BindBlogWebViewClient extends WebViewClient {
    final PelvoBexBindBlogActivity activity;

    BindBlogWebViewClient(PelvoBexBindBlogActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // After each load, this script passes the values of the hidden fields hidResult and hidMsg
        // to window.local_obj.handleReturnResult, but only when hidResult exists. Pages without
        // that field are left alone.
        view.loadUrl("javascript:" +
                "if(document.getElementById('hidResult')!=null) " +
                "window.local_obj." +
                "handleReturnResult(document.getElementById" +
                "('hidResult').value,document.getElementById" +
                "('hidMsg').value);");
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        // Any load error swaps in the bundled asset network.html.
        view.loadUrl("file:///android_asset/network.html");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels the WebView's own load, and the same URL is loaded again with
        // getHeaders(), so every link carries those headers.
        view.loadUrl(url, activity.getHeaders());
        return true;
    }
}
