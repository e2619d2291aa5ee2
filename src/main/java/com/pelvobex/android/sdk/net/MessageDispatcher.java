/*
 * A main-looper Handler shared by the SDK screens. Built-in codes drive the progress dialog and
 * toasts, and then every message, built-in codes included, goes on to the MessageCallback so each
 * screen can add its own codes.
 */
package com.pelvobex.android.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvobex.android.sdk.util.PelvoBexUtils;

/**
 * 主线程消息处理: 102 显示进度框, 103 关闭进度框, 101 以提示显示 msg.obj;
 * 每条消息随后交给回调.
 */
public class MessageDispatcher extends Handler {
	private final Context context;
	private final MessageCallback callback;

	public MessageDispatcher(Context context, MessageCallback callback) {
		// Bound to the main looper, so messages sent from request threads are handled on the
		// thread that may touch views.
		super(Looper.getMainLooper());
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (102 == msg.what) {
			PelvoBexUtils.showProgressDialog(context, PelvoBexUtils.getStringId("pelvobex_hint_progress_loading"));
		} else if (103 == msg.what) {
			PelvoBexUtils.dismissProgressDialog();
		} else if (101 == msg.what) {
			// String.valueOf turns a null obj into the text "null" instead of throwing.
			PelvoBexUtils.showShort(String.valueOf(msg.obj));
		}
		// A null callback is allowed; in that case only the built-in codes take effect.
		if (callback != null) {
			callback.onMessage(msg);
		}
	}
}
