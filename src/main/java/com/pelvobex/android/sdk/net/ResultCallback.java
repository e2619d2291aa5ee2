/*
 * Receives a launched request's outcome with its request id and extra args; resultData is null
 * when the request failed.
 */
package com.pelvobex.android.sdk.net;

public interface ResultCallback {
	boolean onResult(int requestId, Object resultData, Object... args);
}
