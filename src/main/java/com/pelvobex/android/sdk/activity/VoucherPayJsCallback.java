/*
 * Receives payment calls from the page's JavaScript. Pay data goes to the activity's
 * messageHandler as 108, the what that VoucherResultHandler hands to handlePayData, and the wap
 * completion status goes straight to onWapPayComplete.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.jslocalobj.PelvoBexPaymentInJavascriptLocalObj.PelvoBexPaymentInJavascriptCallback;
import com.pelvobex.android.sdk.util.PelvoBexLoader;

/**
 * 充值
 */
final class VoucherPayJsCallback implements PelvoBexPaymentInJavascriptCallback {


    final PelvoBexVoucherActivity activity;

    VoucherPayJsCallback(PelvoBexVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onpay(String data) {
        PelvoBexLoader.sendMessage(activity.messageHandler, 108, data);
    }

    @Override
    public final void onpaywapcomplete(String status) {
        PelvoBexVoucherActivity.onWapPayComplete(activity, status);
    }

}
