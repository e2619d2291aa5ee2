/*
 * Acts as a one-shot receiver: on the first broadcast whose action matches, it unregisters itself
 * through the context passed in, then hands the result code and extras to the listener.
 */
package com.pelvobex.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvobex.android.sdk.listener.OnProcessListener;

/**
 * 接收到Action后自动反注册广播接收器
 */
public class PelvoBexProcessReceiverForAutoUnRegister extends BroadcastReceiver {

    private static final String TAG = PelvoBexProcessReceiverForAutoUnRegister.class.getSimpleName();
    String filterAction;
    Context context;
    OnProcessListener listener;

    public PelvoBexProcessReceiverForAutoUnRegister(String filterAction, OnProcessListener listener, Context context) {
        this.filterAction = filterAction;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals(filterAction)) {
            // Unregistering comes before the listener call, so later matching broadcasts are not
            // seen; this context must be the one the receiver was registered on, or Android
            // throws.
            this.context.unregisterReceiver(this);
            if (listener != null) {
                // The code defaults to -1 when the "APPAAME_CODE" extra is missing.
                listener.finishProcess(intent.getIntExtra("APPAAME_CODE", -1), intent.getExtras());
            }
        }
    }

}
