/*
 * Callback for the logout API request that ignores both the result and any failure.
 */
package com.pelvobex.android.sdk;

import com.pelvobex.android.sdk.net.ApiCallback;

import org.json.JSONObject;

final class LogoutCallback implements ApiCallback {
	LogoutCallback() {
	}

	@Override
	public final void onResult(JSONObject obj) {
	}

	@Override
	public final void onFailure() {
	}
}
