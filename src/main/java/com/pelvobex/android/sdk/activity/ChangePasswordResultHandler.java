/*
 * Turns message 106 into an ApiResult and always shows its desc text. On resultCode 1 it sets
 * activity result 1 and closes the change-password screen.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Message;

import com.pelvobex.android.sdk.net.MessageCallback;
import com.pelvobex.android.sdk.core.ApiResult;
import com.pelvobex.android.sdk.util.PelvoBexUtils;

import org.json.JSONObject;

/**
 * 修改密码回调句柄
 */
final class ChangePasswordResultHandler implements MessageCallback {
    final PelvoBexChangePasswordActivity activity;

    ChangePasswordResultHandler(PelvoBexChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message msg) {
        if (106 == msg.what) {
            ApiResult result = new ApiResult((JSONObject)msg.obj);
            // The text is shown for both success and failure. Only code 1 closes the screen, and
            // any other code keeps the form open for another try.
            PelvoBexUtils.showShort(result.desc);
            if (1 == result.resultCode) {
                activity.setResult(1);
                activity.finish();
            }
        }
    }
}
