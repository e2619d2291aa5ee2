/*
 * Hides the soft keyboard for whichever view in the activity has focus; with no focused view there
 * is no window token to use, so nothing is done.
 */
package com.pelvobex.android.sdk.util;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public final class PelvoBexKeyboard {
	public static void hideKeyboard(Activity context) {
		if (context.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
