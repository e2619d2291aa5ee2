/*
 * Shows a simple alert with an icon, title and message. Its OK button has no listener, so it only
 * closes the dialog.
 */
package com.pelvobex.android.sdk.alipay;

import android.app.Activity;
import android.app.AlertDialog;

public final class DialogHelper {

	public static void showInfo(Activity activity, String title, String message, int iconId) {
		new AlertDialog.Builder(activity).setIcon(iconId).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
