/*
 * Plays the host game. onCreate fills a PelvoBexInfo with this activity, its package name, a fixed
 * app id and a fixed app key, calls init, registers itself for SDK messages and starts the
 * floating menu. finishProcess appends each result code to codes, which the tests poll with
 * waitFor.
 */
package com.pelvobex.example;

import android.app.Activity;
import android.os.Bundle;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.extra.PelvoBexInfo;
import com.pelvobex.android.sdk.listener.OnProcessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as a game does it: init the SDK, listen to its codes, start the floating menu.
 */
public class GameActivity extends Activity implements OnProcessListener {
	public final List<Integer> codes = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PelvoBexInfo info = new PelvoBexInfo();
		info.setCtx(this);
		info.setPackagename(getPackageName());
		info.setAppId(1001);
		info.setAppKey("example-app-key");
		PelvoBex.getInstance().init(info);
		PelvoBex.getInstance().addMessageCallBack(this);
		PelvoBex.getInstance().startMenuService(this);
	}

	@Override
	public void finishProcess(int resultType, Bundle bundle) {
		System.out.println("game received code " + resultType);
		codes.add(resultType);
	}
}
