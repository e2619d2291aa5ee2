/*
 * For each ApiRequest exactly one of the two methods runs: onResult with a non-null JSON object,
 * or onFailure.
 */
package com.pelvobex.android.sdk.net;

import org.json.JSONObject;

/**
 * 接口请求回调, 在主线程调用
 */
public interface ApiCallback {
	void onResult(JSONObject result);

	void onFailure();
}
