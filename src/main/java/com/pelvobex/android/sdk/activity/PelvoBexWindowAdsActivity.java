/*
 * Shows a pop-up image ad. initViews shows progress and requests ad data for adsId and the screen
 * size. WindowAdsCallback stores the reply in adInfo and asks for the image, and WindowAdsHandler
 * downloads it and puts it in adView. The close button, the back key and a tap on the ad all end
 * in close, which broadcasts ADS_WINDOW_CLOSE on the message channel and then finishes.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.core.BannerInfo;
import com.pelvobex.android.sdk.net.ApiRequest;
import com.pelvobex.android.sdk.net.MessageDispatcher;
import com.pelvobex.android.sdk.util.AdStats;
import com.pelvobex.android.sdk.util.PelvoBexLoader;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.RequestParams;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

/**
 * 弹窗广告: 请求广告, 下载并显示图片; 点击打开广告地址, 点击或关闭都通知游戏 11
 */
public class PelvoBexWindowAdsActivity extends PelvoBexBaseActivity {
	static final String TAG = PelvoBexWindowAdsActivity.class.getSimpleName();

	/**
	 * Empty unless the intent carries KEY_ADSID. It goes into the ad request and is also given to
	 * the image download.
	 */
	String adsId = "";
	BannerInfo adInfo;
	ImageView adView;

	MessageDispatcher messageHandler = new MessageDispatcher(this, new WindowAdsHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PelvoBexUtils.getLayoutId("pelvobex_act_window_ads"));
		if (getIntent().hasExtra(PelvoBex.KEY_ADSID)) {
			adsId = getIntent().getStringExtra(PelvoBex.KEY_ADSID);
		}
		initViews();
	}

	@Override
	protected final void initViews() {
		adView = (ImageView) findViewByName("mAdView_pelvobex_act_window_ads");
		findViewByName("mCloseView_pelvobex_act_window_ads").setOnClickListener(this);
		// Progress is shown before the request goes out, and WindowAdsCallback dismisses it with
		// 103 once a reply arrives.
		PelvoBexLoader.sendEmptyMessage(messageHandler, 102);
		new ApiRequest(ApiUrls.WINDOW_ADS_URL, RequestParams.buildAdParams(adsId, PelvoBexUtils.getScreenWidth(),
				PelvoBexUtils.getScreenHeight()), RequestParams.buildQueryString(), new WindowAdsCallback(this));
	}

	@Override
	public void onClick(View v) {
		// Only the close view is wired to this listener, so every click that reaches it closes the
		// window.
		close(this);
	}

	@Override
	public void onBackPressed() {
		// Back goes through close instead of the default finish, so the game still gets the close
		// broadcast.
		close(this);
	}

	static void onAdClicked(PelvoBexWindowAdsActivity activity) {
		// adInfo is read here without a check. It is set by WindowAdsCallback before the image,
		// and with it the ad click listener, is put in place.
		AdStats.openUrl(activity.adInfo.url, activity);
		close(activity);
	}

	private static void close(PelvoBexWindowAdsActivity activity) {
		// Broadcasting before finish means the game hears about the close on every exit path.
		PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX"), PelvoBexCode.ADS_WINDOW_CLOSE, activity);
		activity.finish();
	}
}
