/*
 * Routes voucher messages: 108 with a String obj goes to handlePayData, and 109 with a PayResult
 * obj goes to handlePayResult. Other whats are ignored, and the casts require exactly those obj
 * types.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Message;

import com.pelvobex.android.sdk.net.MessageCallback;
import com.pelvobex.android.sdk.core.PayResult;

/**
 * 消息处理回调
 */
final class VoucherResultHandler implements MessageCallback {
    final PelvoBexVoucherActivity activity;

    VoucherResultHandler(PelvoBexVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message msg) {
        if (108 == msg.what) {
            PelvoBexVoucherActivity.handlePayData(activity, (String) msg.obj);
        } else if (109 == msg.what) {
            PelvoBexVoucherActivity.handlePayResult(activity, (PayResult) msg.obj);
        }
    }

}
