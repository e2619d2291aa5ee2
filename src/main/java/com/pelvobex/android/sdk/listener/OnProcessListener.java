/*
 * Single-method callback the game hands to SDK calls, so callers such as the tests pass it as a
 * lambda taking a result code and a bundle.
 */
package com.pelvobex.android.sdk.listener;

import android.os.Bundle;

/**
 * 流程结束回调, 由游戏实现
 */
public interface OnProcessListener {
	void finishProcess(int resultType, Bundle bundle);
}
