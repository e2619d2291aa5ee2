/*
 * Finishes the activity it was built with whenever any broadcast reaches it, whatever the intent's
 * action or extras are.
 */
package com.pelvobex.android.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播时关闭当前Activity
 */
final class ActivityCloseReceiver extends BroadcastReceiver {
    final PelvoBexBaseActivity activity;

    ActivityCloseReceiver(PelvoBexBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }

}
