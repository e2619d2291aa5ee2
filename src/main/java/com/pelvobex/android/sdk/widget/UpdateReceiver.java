/*
 * One-shot receiver for the menu update broadcast: it unregisters itself, clears the popup's
 * reference to it, and then loads the menu into the popup that getView has already inflated.
 */
package com.pelvobex.android.sdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateReceiver extends BroadcastReceiver {
    final MenuPopupView outer;

    @Override
    public final void onReceive(Context context, Intent intent) {
        outer.context.unregisterReceiver(outer.updateReceiver);
        outer.updateReceiver = null;
        outer.loadMenu();
    }

    UpdateReceiver(MenuPopupView menupopupview) {
        super();
        outer = menupopupview;
    }
}
