/*
 * Builds and parses the encoded JSON strings exchanged by the SDK. buildParam encodes text and
 * puts a fixed prefix before it. parseJson strips a prefix plus a set number of characters and
 * decodes the rest into a JSONObject.
 */
package com.pelvobex.android.sdk.util;

import org.json.JSONObject;

public final class PelvoBexJsonUtils {
	public static String buildParam(String text) {
		String price = "0";
		String jsonText = null;
		String voucher = "";
		if (CommonUtil.isNotEmpty(text)) {
			jsonText = PelvoBexEncoder.encode(text);

			// price and voucher are fixed here, so the result is always "0" followed by the
			// encoded text.
			text = String.format("%s%s%s", price, voucher, jsonText);
		} else {
			text = null;
		}

		return text;

	}

	public static JSONObject parseJson(String prefix, int length, String text) {
		String json = null;
		// length counts characters skipped after the prefix: with prefix "ok", length 1 and text
		// "ok0ABC", only "ABC" is decoded. A non-empty prefix that the text lacks leaves json
		// null.
		if (CommonUtil.isNotEmpty(text) && length >= 0 && text.length() > length) {
			if (!CommonUtil.isNotEmpty(prefix)) {
				json = PelvoBexEncoder.decode(text.substring(length));

			} else if (text.startsWith(prefix)) {
				json = PelvoBexEncoder.decode(text.substring(prefix.length() + length));

			}

		}

		if (CommonUtil.isNotEmpty(json)) {
			try {
				return new JSONObject(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// null means empty input, a missing prefix, or decoded text that is not valid JSON.
		return null;
	}
}
