/*
 * Wraps Android Base64 for the transfer encoding. encode uses NO_WRAP, so the text carries no line
 * breaks.
 */
package com.pelvobex.android.sdk.util;

import android.util.Base64;

/**
 * Base64, 接口数据的传输编码
 */
public final class PelvoBexCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
