/*
 * Passes the change-password outcome to the activity's netHandler. Both cases send 103, and
 * success then sends a 106 holding the response JSON for ChangePasswordResultHandler.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.net.ApiCallback;
import com.pelvobex.android.sdk.util.PelvoBexLoader;

import org.json.JSONObject;

/**
 * 修改密码回调句柄
 */
final class ChangePasswordCallback implements ApiCallback {
    final PelvoBexChangePasswordActivity activity;

    ChangePasswordCallback(PelvoBexChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(JSONObject result) {
        PelvoBexLoader.sendEmptyMessage(activity.netHandler, 103);
        PelvoBexLoader.sendMessage(activity.netHandler, 106, result);
    }

    @Override
    public final void onFailure() {
        // Failure sends only 103, so no result reaches the handler.
        PelvoBexLoader.sendEmptyMessage(activity.netHandler, 103);
    }

}
