/*
 * Plain holder for the app's ID, key, package name and Context, filled in by the developer through
 * setters; nothing is validated, so unset fields stay 0 or null.
 */
package com.pelvobex.android.sdk.extra;

import android.content.Context;

/**
 * 此类需要开发者自行填写个应用信息
 */
public class PelvoBexInfo {
	
	private int appId;
	private String appKey;
	private String packagename;
	private Context ctx;

	public int getAppId() {
		return appId;
	}
	public String getAppKey() {
		return appKey;
	}
	public Context getCtx() {
		return ctx;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
}
