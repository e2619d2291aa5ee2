/*
 * Receives the order reply for PelvoBexVoucherActivity on the main thread and turns it into
 * messages on its dispatcher. 103 always closes the progress dialog, and on success 109 carries a
 * PayResult built from the JSON.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.core.PayResult;
import com.pelvobex.android.sdk.net.ApiCallback;
import com.pelvobex.android.sdk.util.PelvoBexLoader;

import org.json.JSONObject;

/**
 * 下单回调
 */
final class VoucherOrderCallback implements ApiCallback {
    final PelvoBexVoucherActivity activity;

    VoucherOrderCallback(PelvoBexVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(JSONObject result) {
        // The dismiss is queued first, so the dialog is down before the result handler starts the
        // payment step.
        PelvoBexLoader.sendEmptyMessage(activity.messageHandler, 103);
        PelvoBexLoader.sendMessage(activity.messageHandler, 109, new PayResult(result));
    }

    @Override
    public final void onFailure() {
        // A failed request only closes the dialog; no 109 is sent, so no order result reaches the
        // activity.
        PelvoBexLoader.sendEmptyMessage(activity.messageHandler, 103);
    }
}
