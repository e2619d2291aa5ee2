/*
 * Dialog button handler that confirms the pending JavaScript result, which lets the page's script
 * continue; PelvoBexWebChromeClient attaches it to its alert's OK button.
 */
package com.pelvobex.android.sdk.util;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements DialogInterface.OnClickListener {
	final PelvoBexWebChromeClient chromeClient;
	private final JsResult result;

	JsConfirmClickListener(PelvoBexWebChromeClient client, JsResult result) {
		this.chromeClient = client;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
