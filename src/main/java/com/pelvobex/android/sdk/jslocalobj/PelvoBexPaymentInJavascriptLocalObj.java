/*
 * Exposes two methods to a WebView page, one to start a payment and one to report a web payment
 * finished; each forwards its JSON string unchanged to the callback and does nothing when the
 * callback is null.
 */
package com.pelvobex.android.sdk.jslocalobj;

import android.webkit.JavascriptInterface;

/**
 * 网络页面调起app自身的支付操作
 *
 */
public class PelvoBexPaymentInJavascriptLocalObj {

    public interface PelvoBexPaymentInJavascriptCallback {
        void onpay(String json);

        void onpaywapcomplete(String json);
    }

    private PelvoBexPaymentInJavascriptCallback callback;
    public PelvoBexPaymentInJavascriptLocalObj(PelvoBexPaymentInJavascriptCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void onpay(String json) {
        if (callback != null) {
            callback.onpay(json);
        }
    }

    @JavascriptInterface
    public void onpaywapcomplete(String json) {
        if (callback != null) {
            callback.onpaywapcomplete(json);
        }
    }
}
