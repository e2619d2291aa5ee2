/*
 * Turns a broadcast whose action equals the one given at construction into a call to the
 * listener's finishProcess; other actions, and intents without an action, are ignored.
 */
package com.pelvobex.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvobex.android.sdk.listener.OnProcessListener;

/**
 * 流程结束广播接收器
 */
public class PelvoBexProcessReceiver extends BroadcastReceiver {
    private static final String TAG = PelvoBexProcessReceiver.class.getSimpleName();
    String filterAction;
    OnProcessListener listener;

    public PelvoBexProcessReceiver(String filterAction, OnProcessListener listener) {
        this.filterAction = filterAction;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            if (action.equals(filterAction)) {
                if (listener != null) {
                    // The result code comes from the "APPAAME_CODE" extra, or -1 when it is
                    // absent; the whole extras bundle goes along, and the receiver stays
                    // registered afterwards.
                    listener.finishProcess(intent.getIntExtra("APPAAME_CODE", -1), intent.getExtras());
                }
            }
        }
    }

}
