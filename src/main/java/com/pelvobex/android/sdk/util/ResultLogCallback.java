/*
 * Result callback for online-log requests that ignores the data and always returns false.
 */
package com.pelvobex.android.sdk.util;

import com.pelvobex.android.sdk.net.ResultCallback;

final class ResultLogCallback implements ResultCallback {

    @Override
    public boolean onResult(int mRequestId, Object resultData, Object... objArgs) {
        return false;
    }
}
