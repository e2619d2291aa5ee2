/*
 * Adapts ApiRequest to ResultCallback. Success and failure both end in callback.onResult with the
 * same requestId and args, and failure passes null data, so callers tell the two apart by that
 * null.
 */
package com.pelvobex.android.sdk.net;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 发起请求, 结果交给 ResultCallback (可为空). 参数中含 "RESULTTYPE_UNNEEDENCODE" 时响应为明文JSON.
 */
public final class HttpTaskLauncher {

	public static void launch(String url, String userAgent, List params) {
		// Uses request id -1 and no callback, so the reply is dropped.
		launch(-1, url, userAgent, params, null);
	}

	public static void launch(final int requestId, String url, String userAgent, List params,
			final ResultCallback callback, final Object... args) {
		// contains compares whole elements. Args ("RESULTTYPE_UNNEEDENCODE", x) select type 0,
		// plain JSON, while no args give an empty list and type 1.
		byte resultType = Arrays.asList(args).contains("RESULTTYPE_UNNEEDENCODE") ? (byte) 0 : (byte) 1;
		new ApiRequest(url, params, userAgent, new ApiCallback() {
			@Override
			public void onResult(JSONObject result) {
				if (callback != null) {
					// The boolean that onResult returns is not used.
					callback.onResult(requestId, result, args);
				}
			}

			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onResult(requestId, null, args);
				}
			}
		}, resultType);
	}
}
