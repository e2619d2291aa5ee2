/*
 * Callback for click-stat requests that ignores both failure and the JSON result.
 */
package com.pelvobex.android.sdk.util;

import org.json.JSONObject;

import com.pelvobex.android.sdk.net.ApiCallback;

final class ClickStatCallback implements ApiCallback {

    @Override
    public void onFailure() {
    }

    @Override
    public void onResult(JSONObject jsonObject) {
    }
}
