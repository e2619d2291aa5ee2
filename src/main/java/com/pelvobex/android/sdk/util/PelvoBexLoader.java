/*
 * Thin helpers that queue messages on a Handler. sendMessage takes a message from the handler's
 * pool with what and obj set, and neither method checks for a null handler.
 */
package com.pelvobex.android.sdk.util;

import android.os.Handler;

public final class PelvoBexLoader {

	public static void sendEmptyMessage(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}
}
