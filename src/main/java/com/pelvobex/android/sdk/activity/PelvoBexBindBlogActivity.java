/*
 * Shows a third-party sign-in page in a WebView and turns its outcome into an activity result.
 * initViews reads weibo_type and bind_type from the launching Intent, builds the title and the
 * request URL from them, and loads the page with the headers from getHeaders. The page's scripts
 * can reach the object registered as local_obj. handleBindResult turns a bind JSON and a user JSON
 * into either a RESULT_OK Intent carrying the user JSON or a toast and finish.
 */
package com.pelvobex.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.jslocalobj.PelvoBexBindBlogJavascriptLocalObj;
import com.pelvobex.android.sdk.util.PelvoBexJsonUtils;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HttpHelper;
import com.pelvobex.android.sdk.util.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PelvoBexBindBlogActivity extends PelvoBexBaseActivity {
	private static final String TAG = PelvoBexBindBlogActivity.class
			.getSimpleName();

	String url;
	private WebView webView;
	ProgressBar progressBar;
	private Map headers;

	// int weiboType：1表示新浪微博，2表示QQ用户
	int weiboType= 0;

	int bindType = 0;// 0：绑定，其他：登录

	@Override
	protected final void initViews() {
		super.initViews();

		Intent i = getIntent();

		if (i != null && i.hasExtra("weibo_type")) {
			weiboType = i.getIntExtra("weibo_type", 1);
		}

		if (i != null && i.hasExtra("bind_type")) {
			bindType = i.getIntExtra("bind_type", 0);
		}

		String prefix = "";
		// Only 1 selects the Sina wording; every other value, 0 and 2 included, uses the QQ
		// wording.
		if (1 == weiboType) {
			prefix = getString(PelvoBexUtils
					.getStringId("pelvobex_hint_bindblog_sina"));
		} else {
			prefix = getString(PelvoBexUtils.getStringId("pelvobex_hint_bindblog_qq"));
		}
		String postfix = "";
		if (bindType == 0) {
			postfix = getString(PelvoBexUtils
					.getStringId("pelvobex_hint_bindblog_postfix_bind"));
		} else {
			postfix = getString(PelvoBexUtils
					.getStringId("pelvobex_hint_bindblog_postfix_login"));
		}

		setTitleText(prefix + postfix);
		setLeftButton(true,
				PelvoBexUtils
						.getStringId("pelvobex_btn_back"));
		setRightButton(false, 0);

		progressBar = (ProgressBar) findViewByName("pelvobex_pgb_loading");
		webView = (WebView) findViewByName("pelvobex_web_container");
		webView.requestFocus();
		@SuppressWarnings("deprecation")
		WebSettings webSettings = webView.getSettings();
		// 使JavaScript有效
		webSettings.setJavaScriptEnabled(true);

		// The object is exposed to the page's scripts under the name local_obj, so that name must
		// match what the page calls.
		webView.addJavascriptInterface(new PelvoBexBindBlogJavascriptLocalObj(
				new BindBlogJsCallback(this)), "local_obj");

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setBuiltInZoomControls(false);

		webView.setWebViewClient(new BindBlogWebViewClient(this));
		webView.setWebChromeClient(new BindBlogChromeClient(this));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Without a network only a toast is shown; url stays null and the WebView loads nothing.
		if (!HttpHelper.isNetworkAvailable(this)) {
			PelvoBexUtils
					.showShort(PelvoBexUtils
							.getStringId("pelvobex_hint_has_not_network"));
		} else {
			// Example: weiboType 1 and bindType 0 give THIRD_ACCOUNT_BIND_URL followed by
			// ?v=3&mode=1&access=2&pid=<app id>&bindtype=0.
			url = String.format(
					"%s?v=%s&mode=%d&access=2&pid=%d&bindtype=%s",
					ApiUrls.THIRD_ACCOUNT_BIND_URL, "3", weiboType,
					UserManager.getInstance().getAppId(), bindType);
			webView.loadUrl(url, getHeaders());
		}
	}

	/**
	 * A status of 1 with usable user JSON returns RESULT_OK with the user JSON as extra json. A
	 * status of -1 shows the server's msg and finishes without setting a result. A status of 1
	 * with unusable user JSON, or any other status, leaves the screen open. A bindJson that cannot
	 * be parsed acts like Back.
	 */
	protected final void handleBindResult(String bindJson, String userJson) {
		// The launching Intent is reused as the result, so its original extras go back together
		// with json.
		Intent intent = getIntent();

		JSONObject jsonObject = PelvoBexJsonUtils.parseJson("0",
				3, bindJson);
		if (CommonUtil.isNotEmpty(jsonObject)) {
			String status = jsonObject.optString("status");
			if (status.equals("1")) {
				JSONObject user = PelvoBexJsonUtils.parseJson("0",
						3, userJson);
				if (CommonUtil.isNotEmpty(user)) {
					intent.putExtra("json", user.toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			} else if (status.equals("-1")) {

				String msg = jsonObject.optString("msg");
				PelvoBexUtils.showShort(msg);
				finish();
			}
		} else {
			onBackPressed();
		}
	}

	/**
	 * The map is created on first use and User-Agent1 is added only once, so later calls return
	 * the same map with the first computed value.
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
		// Back returns RESULT_OK with no data; the bind-account screen checks data and so does
		// nothing.
		if (v.getId() == (PelvoBexUtils
				.getViewId("mLeftView_pelvobex_view_titlebar"))) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PelvoBexUtils
				.getLayoutId("pelvobex_act_bind_blog"));
		initViews();
	}

}
