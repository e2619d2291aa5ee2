/*
 * Passes login responses to the activity's progressController. Each 106 message is tagged with the
 * auth type given at construction, so LoginResultHandler can tell a quick switch ("EXCHANGE") from
 * another login.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvobex.android.sdk.net.ApiCallback;
import com.pelvobex.android.sdk.util.PelvoBexLoader;

import org.json.JSONObject;

/**
 * 登录回调类 区别点击登录
 */
final class LoginCallback implements ApiCallback {
    final PelvoBexLoginActivity activity;
    private final String authType;

    LoginCallback(PelvoBexLoginActivity activity, String authType) {
        this.activity = activity;
        this.authType = authType;
    }

    @Override
    public final void onResult(JSONObject result) {
        // 103 is sent first in both onResult and onFailure.
        PelvoBexLoader.sendEmptyMessage(activity.progressController, 103);
        Handler handler = activity.progressController;
        Message message = handler.obtainMessage();
        message.what = 106;
        // arg1 is set to 1, but LoginResultHandler does not read it.
        message.arg1 = 1;
        message.obj = result;
        Bundle bundle = new Bundle();
        // The auth type travels in the message data under key "str", the key that
        // LoginResultHandler looks up.
        bundle.putString("str", authType);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public final void onFailure() {
        PelvoBexLoader.sendEmptyMessage(activity.progressController, 103);
    }

}
