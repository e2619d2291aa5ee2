package com.pelvobex.android.sdk.util;

import org.json.JSONObject;

import com.pelvobex.android.sdk.net.ResultCallback;

final class ResultLogCallback implements ResultCallback {

    @Override
    public boolean onResult(int mRequestId, Object resultData, Object... objArgs) {
        String message = "发送报道信息结果：" + (JSONObject) resultData;
        return false;
    }
}
