/*
 * Receives each message a MessageDispatcher handles, on the main thread, after its built-in
 * progress and toast codes have run.
 */
package com.pelvobex.android.sdk.net;

import android.os.Message;

public interface MessageCallback {
	void onMessage(Message msg);
}
