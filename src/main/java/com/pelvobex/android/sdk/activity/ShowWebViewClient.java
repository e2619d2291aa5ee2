/*
 * Keeps navigation inside the activity. Every link is cancelled and loaded again into
 * activity.getWebView() with activity.getHeaders(), so each request carries those headers.
 */
package com.pelvobex.android.sdk.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 创建 WebViewClient
 */
final class ShowWebViewClient extends WebViewClient {

    final PelvoBexShowWebViewActivity activity;

    ShowWebViewClient(PelvoBexShowWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.getWebView().loadUrl(url, activity.getHeaders());
        return true;
    }

}
