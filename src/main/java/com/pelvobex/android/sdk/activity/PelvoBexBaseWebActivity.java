/*
 * Base for screens that host a WebView: after the title bar is set up it finds the web container,
 * turns off caching and zoom, enables plugins and installs the WebViewClient that each subclass
 * supplies through createWebViewClient. getHeaders builds, on first use, a header map carrying the
 * SDK query string.
 */
package com.pelvobex.android.sdk.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.RequestParams;

import java.util.HashMap;
import java.util.Map;

public abstract class PelvoBexBaseWebActivity extends PelvoBexBaseActivity {
	private static final String TAG = PelvoBexBaseWebActivity.class.getSimpleName();
	WebView webView;
	private Map headers;

	@Override
	protected void initViews() {
		super.initViews();

		// Layouts without pelvobex_web_container leave webView null, and setup is skipped.
		webView = (WebView) this.findViewByName("pelvobex_web_container");

		if (CommonUtil.notNull(webView)) {
			// 设置Web视图
			webView.requestFocus();

			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setPluginsEnabled(true);
			webView.getSettings().setBuiltInZoomControls(false);

			webView.setWebViewClient(createWebViewClient());
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		}
	}

	protected abstract WebViewClient createWebViewClient();

	public final WebView getWebView() {
		return this.webView;
	}

	/**
	 * The map is created once per activity, and the "User-Agent1" entry is added only when absent,
	 * so later calls return the same map without rebuilding the query string.
	 */
	protected final Map getHeaders() {
		if (headers == null) {
			headers = new HashMap();
		}

		if (!headers.containsKey("User-Agent1")) {
            headers.put("User-Agent1", RequestParams.buildQueryString());
        }
		
		return headers;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

}
