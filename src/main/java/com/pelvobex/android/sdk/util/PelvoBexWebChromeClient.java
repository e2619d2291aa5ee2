/*
 * Replaces the WebView's JavaScript alert with a native dialog on the given activity. Returning
 * true tells the WebView the alert is handled. The page's script waits until the OK button
 * confirms the result.
 */
package com.pelvobex.android.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class PelvoBexWebChromeClient extends WebChromeClient{
	Activity activity;
	public PelvoBexWebChromeClient(Activity activity) {
        this.activity = activity;
    }
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
        builder.setTitle("提示");  
        builder.setMessage(message);  
        builder.setPositiveButton("确定",new JsConfirmClickListener(this,result));  
        // Not cancelable, because closing the dialog any other way would leave the JsResult
        // unconfirmed.
        builder.setCancelable(false);  
        builder.create();  
        builder.show();  
        return true;
	}
}
