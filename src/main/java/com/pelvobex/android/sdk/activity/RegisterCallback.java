/*
 * Passes the register response to the activity's progressController. Both outcomes send 103, and
 * success then sends a 106 with the JSON that RegisterResultHandler parses.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.net.ApiCallback;
import com.pelvobex.android.sdk.util.PelvoBexLoader;

import org.json.JSONObject;

/**
 * 注册触发回调类
 *
 */
final class RegisterCallback implements ApiCallback {
    final PelvoBexRegisterActivity activity;

    RegisterCallback(PelvoBexRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(JSONObject result) {
        PelvoBexLoader.sendEmptyMessage(activity.progressController, 103);
        PelvoBexLoader.sendMessage(activity.progressController, 106, result);
    }

    @Override
    public final void onFailure() {
        // Failure sends only 103, so no account is processed.
        PelvoBexLoader.sendEmptyMessage(activity.progressController, 103);
    }

}
