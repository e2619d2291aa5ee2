/*
 * Response handler for the role record request that ignores both success and failure.
 */
package com.pelvobex.android.sdk;

import com.pelvobex.android.sdk.net.ApiCallback;

import org.json.JSONObject;

final class RoleRecordCallback implements ApiCallback{
    final PelvoBex pelvoBex;
    RoleRecordCallback(PelvoBex pelvoBex){
        this.pelvoBex=pelvoBex;
    }
    @Override
    public final void onFailure() {}
    @Override
    public final void onResult(JSONObject data) {
    }
}
