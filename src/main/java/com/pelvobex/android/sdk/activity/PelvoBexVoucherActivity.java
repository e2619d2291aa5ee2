/*
 * Runs the recharge center. A WebView loads the payment-center page for the requested goods, and
 * the page's script calls back through the local_obj bridge. The static helpers then post the
 * order to the server, build an order string from the reply and hand it to the payment client.
 * Message 102 on messageHandler shows progress before each network step, and 103 from
 * VoucherOrderCallback hides it. Payment outcomes go back to the server through reportPayResult,
 * and a successful web payment is broadcast to the game on a channel chosen by the activity's
 * flag.
 */
package com.pelvobex.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebViewClient;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.core.PayResult;
import com.pelvobex.android.sdk.jslocalobj.PelvoBexPaymentInJavascriptLocalObj;
import com.pelvobex.android.sdk.net.ApiRequest;
import com.pelvobex.android.sdk.net.HttpTaskLauncher;
import com.pelvobex.android.sdk.net.MessageDispatcher;
import com.pelvobex.android.sdk.util.PelvoBexEncoder;
import com.pelvobex.android.sdk.util.PelvoBexLoader;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.RequestParams;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import alipayclient.AlipayClient;

/**
 * 充值中心: 网页展示商品, 页面通过JS下单, 订单交给支付客户端
 */
public class PelvoBexVoucherActivity extends PelvoBexBaseWebActivity {
	static final String TAG = PelvoBexVoucherActivity.class.getSimpleName();

	/**
	 * Stays empty when the intent has no goods extra, and the page is then requested with an empty
	 * goodsid value.
	 */
	String goodsId = "";

	/**
	 * The dispatcher lives on the main looper. After its own progress and toast codes, it hands
	 * every message to VoucherResultHandler.
	 */
	MessageDispatcher messageHandler = new MessageDispatcher(this, new VoucherResultHandler(this));

	/**
	 * Given to the payment client so the payment outcome comes back as a message on this activity.
	 */
	Handler paymentHandler = new VoucherPaymentHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PelvoBexUtils.getLayoutId("pelvobex_act_voucher_menu"));
		Intent intent = getIntent();
		if (intent.hasExtra(PelvoBex.KEY_GOODS_ID)) {
			goodsId = intent.getStringExtra(PelvoBex.KEY_GOODS_ID);
		}
		// initViews builds the page address from goodsId, so it has to run after the extra is
		// read.
		initViews();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setTitleRes(PelvoBexUtils.getStringId("pelvobex_title_voucher"));
		// JavaScript is switched on before the bridge is added and the page loaded, because the
		// page places orders through script calls.
		webView.getSettings().setJavaScriptEnabled(true);
		// The page reaches VoucherPayJsCallback under the name local_obj.
		webView.addJavascriptInterface(new PelvoBexPaymentInJavascriptLocalObj(new VoucherPayJsCallback(this)),
				"local_obj");
		// For goods id g1 this requests the payment-center address followed by ?v=3&goodsid=g1,
		// sent with the headers from getHeaders.
		webView.loadUrl(ApiUrls.PAYMENT_CENTER_URL + "?v=3&goodsid=" + goodsId, getHeaders());
	}

	@Override
	protected final WebViewClient createWebViewClient() {
		// A plain WebViewClient makes links inside the page load in this WebView instead of being
		// handed to another app.
		return new WebViewClient();
	}

	/**
	 * 页面数据下单
	 */
	static void handlePayData(PelvoBexVoucherActivity activity, String data) {
		// The progress dialog goes up before the request, and VoucherOrderCallback takes it down
		// with 103 on success and on failure alike.
		PelvoBexLoader.sendEmptyMessage(activity.messageHandler, 102);
		// The body carries v=3 and the page data encoded by PelvoBexEncoder. ApiRequest starts its
		// thread in its constructor, so creating it is enough to send.
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("v", "3"));
		params.add(new BasicNameValuePair("data", PelvoBexEncoder.encode(data)));
		new ApiRequest(ApiUrls.ORDER_URL, params, RequestParams.buildQueryString(), new VoucherOrderCallback(activity));
	}

	/**
	 * 订单结果: 失败显示服务器提示, 成功调起支付客户端
	 */
	static void handlePayResult(PelvoBexVoucherActivity activity, PayResult result) {
		// A refused order shows the server's desc and returns before any progress dialog or
		// payment call.
		if (!result.isSuccess()) {
			PelvoBexUtils.showShort(result.desc);
			return;
		}
		// Progress is shown again while the payment client is being started.
		PelvoBexLoader.sendEmptyMessage(activity.messageHandler, 102);
		// Each value is wrapped in double quotes and joined with &. For example, order o1 priced
		// 6.00 gives ...&out_trade_no="o1"&total_fee="6.00"&... with the notify address last.
		String orderInfo = "subject=\"" + result.goodsName + "\"&body=\"" + result.goodsDesc
				+ "\"&out_trade_no=\"" + result.orderId + "\"&total_fee=\"" + result.goodsFee
				+ "\"&notify_url=\"" + result.notifyUrl + "\"";
		AlipayClient.pay(activity, orderInfo, activity.paymentHandler, 1);
	}

	final void dismissProgress() {
		PelvoBexUtils.dismissProgressDialog();
	}

	/**
	 * 上报支付结果
	 */
	static void reportPayResult(PelvoBexVoucherActivity activity, String order, String status, String memo) {
		// Nothing is passed as a callback, so the server's answer is ignored. Only memo is
		// encoded; ordercode and status are sent as they are.
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("v", "3"));
		params.add(new BasicNameValuePair("ordercode", order));
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("memo", PelvoBexEncoder.encode(memo)));
		HttpTaskLauncher.launch(ApiUrls.PAY_REPORT_URL, RequestParams.buildQueryString(), params);
	}

	/**
	 * 网页支付完成, status 为 "1" 表示支付成功
	 */
	static void onWapPayComplete(PelvoBexVoucherActivity activity, String status) {
		// Any status other than "1", including null, sends nothing. Calling equals on the literal
		// keeps a null status from throwing.
		if ("1".equals(status)) {
			// When the page was opened from the floating menu (flag_menu), success goes to the
			// message channel; otherwise it goes to the voucher-center channel.
			String action = "flag_menu".equals(activity.flag) ? "_APPAAME_ACTION_MESSAGE_POSTFIX"
					: "_APPAAME_ACTION_VOUCHERCENTER";
			PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat(action), PelvoBexCode.PAYWAP_SUCCESS, activity);
		}
	}
}
