/*
 * Sends one POST per instance on its own thread and hands the outcome to an ApiCallback on the
 * main looper. run reads the body through HttpHelper and parses it either as plain JSON or through
 * PelvoBexJsonUtils. Any exception leaves the result null, which turns into onFailure.
 */
package com.pelvobex.android.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.pelvobex.android.sdk.util.HttpHelper;
import com.pelvobex.android.sdk.util.PelvoBexJsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 接口请求: 创建后立即在后台线程 POST, 结果在主线程交给回调.
 * 无响应、非200或无法解析时回调 onFailure.
 */
public class ApiRequest extends Thread {
	private final String url;
	private final List params;
	private final String userAgent;
	private final ApiCallback callback;
	/** 0: 明文JSON(无需解码), 其他: 编码后的响应 */
	private final byte resultType;

	public ApiRequest(String url, List params, String userAgent, ApiCallback callback) {
		// Defaults to resultType 1, the encoded response form.
		this(url, params, userAgent, callback, (byte) 1);
	}

	public ApiRequest(String url, List params, String userAgent, ApiCallback callback, byte resultType) {
		this.url = url;
		this.params = params;
		this.userAgent = userAgent;
		this.callback = callback;
		this.resultType = resultType;
		// start comes last, so every field is assigned before run can read it.
		start();
	}

	@Override
	public void run() {
		JSONObject result = null;
		try {
			String body = HttpHelper.getResponseText(HttpHelper.httpPost(url, params, userAgent));
			if (body != null) {
				// A null body skips parsing and ends in onFailure. Type 0 parses the text
				// directly; any other type goes through PelvoBexJsonUtils with the arguments "0"
				// and 3.
				result = resultType == 0 ? new JSONObject(body) : PelvoBexJsonUtils.parseJson("0", 3, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copied into a final local so the posted Runnable can capture it.
		final JSONObject reply = result;
		// Posting to the main looper lets callbacks update views. The null check sends each
		// request to exactly one of the two callback methods.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (reply == null) {
					callback.onFailure();
				} else {
					callback.onResult(reply);
				}
			}
		});
	}
}
