/*
 * One-shot receiver for the auto-login-complete broadcast: it unregisters the receiver held in
 * PelvoBexNavigator.autoLoginReceiver, clears that field, then opens the account page with the
 * flag captured at registration.
 */
package com.pelvobex.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AutoLoginReceiver extends BroadcastReceiver {
	private final Context context;
	private final String flag;

	AutoLoginReceiver(Context context, String flag) {
		this.context = context;
		this.flag = flag;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.context.unregisterReceiver(PelvoBexNavigator.autoLoginReceiver);
		PelvoBexNavigator.autoLoginReceiver = null;
		PelvoBexNavigator.openAccountPage(this.context, flag);
	}
}
