/*
 * Message callback for the retrieve-password screen whose onMessage does nothing, so no message's
 * what or obj is ever read.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Message;

import com.pelvobex.android.sdk.net.MessageCallback;

/**
 * 密码找回回调句柄
 */
final class RetrievePasswordResultHandler implements MessageCallback {
    final PelvoBexRetrievePasswordActivity activity;

    RetrievePasswordResultHandler(PelvoBexRetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message msg) {
    }
}
