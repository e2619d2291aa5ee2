/*
 * Turns the retrieve-password response into a 101 message on progressController carrying a text.
 * Success sends the local pelvobex_hint_reset_code string, and failure sends the server's desc.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.net.ApiCallback;
import com.pelvobex.android.sdk.core.UserAccount;
import com.pelvobex.android.sdk.util.PelvoBexLoader;
import com.pelvobex.android.sdk.util.PelvoBexUtils;

import org.json.JSONObject;

/**
 * 密码找回回调句柄
 */
final class RetrievePasswordCallback implements ApiCallback {
    final PelvoBexRetrievePasswordActivity activity;

    RetrievePasswordCallback(PelvoBexRetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(JSONObject result) {
        // 103 is sent before anything else, in both onResult and onFailure.
        PelvoBexLoader.sendEmptyMessage(activity.progressController, 103);
        UserAccount account = new UserAccount(result);
        // The message is 101 either way and only its text differs, so whatever receives 101 treats
        // success and failure alike.
        if (account.isSuccess()) {
            String desc = activity
                    .getString(PelvoBexUtils.getStringId("pelvobex_hint_reset_code"));
            PelvoBexLoader.sendMessage(activity.progressController,
                    101, desc);
        } else {
            PelvoBexLoader.sendMessage(activity.progressController,
                    101, account.desc);
        }
    }

    @Override
    public final void onFailure() {
        // Failure sends no 101, so no text accompanies it.
        PelvoBexLoader.sendEmptyMessage(activity.progressController, 103);
    }

}
