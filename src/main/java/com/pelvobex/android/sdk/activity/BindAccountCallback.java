/*
 * Passes the outcome of the bind-account request to the activity's netHandler. Both success and
 * failure send 103, and success then sends a 106 carrying the raw response JSON, which
 * BindAccountResultHandler parses.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.net.ApiCallback;
import com.pelvobex.android.sdk.util.PelvoBexLoader;

import org.json.JSONObject;

/**
 * 绑定回调类
 */
final class BindAccountCallback implements ApiCallback {
    final PelvoBexBindAcountActivity activity;

    BindAccountCallback(PelvoBexBindAcountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(JSONObject result) {
        // 103 goes out before 106, so whatever 103 triggers happens first on success and is the
        // only message on failure.
        PelvoBexLoader.sendEmptyMessage(activity.netHandler, 103);
        PelvoBexLoader.sendMessage(activity.netHandler, 106, result);
    }

    @Override
    public final void onFailure() {
        PelvoBexLoader.sendEmptyMessage(activity.netHandler, 103);
    }

}
