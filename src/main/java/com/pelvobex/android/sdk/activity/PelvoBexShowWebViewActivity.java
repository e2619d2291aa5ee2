/*
 * Shows a web page in the base web activity. The title and URL come from the launching intent, and
 * ShowWebViewClient handles page events.
 */
package com.pelvobex.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.pelvobex.android.sdk.util.PelvoBexUtils;

/**
 * 展示web 页面Activity
 *
 */
public class PelvoBexShowWebViewActivity extends PelvoBexBaseWebActivity{
	
	static final String TAG = PelvoBexShowWebViewActivity.class.getSimpleName();
	
	String title = "";
	String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PelvoBexUtils.getLayoutId("pelvobex_act_showwebview_menu"));
		// Both extras are optional. When one is missing, its empty default stays in place, because
		// initViews runs only after both have been read.
		Intent intent = getIntent();
		if(null!=intent){
			if(intent.hasExtra("title")){
				title = intent.getStringExtra("title");
			}
			if(intent.hasExtra("url")){
				url = intent.getStringExtra("url");
			}
		}
		initViews();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setTitleText(title);
		webView.loadUrl(url, getHeaders());
	}

	@Override
	protected final WebViewClient createWebViewClient() {
		return new ShowWebViewClient(this);
	}
}
