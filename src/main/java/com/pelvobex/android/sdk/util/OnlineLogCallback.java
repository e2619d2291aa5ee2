/*
 * Callback for online-log requests that ignores both failure and the result.
 */
package com.pelvobex.android.sdk.util;

import org.json.JSONObject;

import com.pelvobex.android.sdk.net.ApiCallback;

final class OnlineLogCallback implements ApiCallback {

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(JSONObject jsonObject) {
	}


}
