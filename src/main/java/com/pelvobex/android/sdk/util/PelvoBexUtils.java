/*
 * Static helpers for the SDK's UI and environment: resource lookup by name, toasts, progress and
 * alert dialogs, broadcasts, screen size, version, MAC address and cache path. Most of them read
 * the static appContext, so setContext must be called first or they throw a NullPointerException.
 * One Toast, one ProgressDialog and the screen size are kept in static fields and reused across
 * calls. dismissProgressDialog clears the dialog so the next show builds a new one.
 */
package com.pelvobex.android.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * 应用工具类
 * 
 * @ClassName: PelvoBexUtils
 */
public final class PelvoBexUtils {

	/**
	 * Shared so each new message reuses the same toast object, only updating its text and
	 * duration.
	 */
	private static Toast toast;
	private static ProgressDialog progressDialog;
	private static Context appContext;

	/**
	 * 设置上下文,以使用应用相关资源
	 * 
	 * @param ctx
	 */
	public static void setContext(Context ctx) {
		// The object is kept in a static field for as long as the class is loaded, and every name
		// lookup below resolves against its package.
		appContext = ctx;
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * 通过资源名称查找资源ID
	 * 
	 * @param name
	 * @return
	 */
	public static int getDrawableId(String name) {
		// Returns 0 when no drawable of that name exists; the other lookups behave the same for
		// their resource types.
		return CommonUtil.getDrawableResourceId(appContext, appContext.getPackageName(), name);
	}

	/**
	 * 通过资源名称查找资源ID
	 * 
	 * @param name
	 * @return
	 */
	public static int getViewId(String name) {
		return CommonUtil.getIdResourceId(appContext, appContext.getPackageName(), name);
	}

	/**
	 * 通过资源名称查找资源ID
	 * 
	 * @param name
	 * @return
	 */
	public static int getLayoutId(String name) {
		return CommonUtil.getLayoutResourceId(appContext, appContext.getPackageName(), name);
	}

	/**
	 * 通过资源名称查找资源ID
	 * 
	 * @param name
	 * @return
	 */
	public static int getStringId(String name) {
		return CommonUtil.getStringResourceId(appContext, appContext.getPackageName(), name);
	}

	/**
	 * 通过资源名称查找资源ID
	 * 
	 * @param name
	 * @return
	 */
	public static int getDimenId(String name) {
		return CommonUtil.getResourceId(appContext, appContext.getPackageName(), name, "dimen");
	}

	/**
	 * 通过资源名称查找资源ID
	 * 
	 * @param name
	 * @return
	 */
	public static int getRawId(String name) {
		return CommonUtil.getResourceId(appContext, appContext.getPackageName(), name, "raw");
	}

	/**
	 * 通过资源ID获取字符串
	 * 
	 * @param id
	 * @return
	 */
	public static String getString(int id) {
		return appContext.getString(id);
	}

	/**
	 * 发送广播
	 * 
	 * @param action
	 *            广播名称
	 * @param code
	 *            返回标识
	 * @param context
	 */
	public static final void sendBroadcast(String action, int code, Context context) {
		Intent intent = new Intent();
		intent.setAction(action);
		// Receivers read the result code from the extra "APPAAME_CODE".
		intent.putExtra("APPAAME_CODE", code);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送广播
	 * 
	 * @param action
	 *            广播名称
	 * @param code
	 *            返回标识
	 * @param context
	 */
	public static final void sendBroadcast(String action, int code, Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("APPAAME_CODE", code);
		// Bundle extras are added after the code, so a bundle key named APPAAME_CODE would
		// overwrite it.
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * 隐藏/显示View
	 * 
	 * @param context
	 * @param visibility
	 * @param ids
	 */
	public static final void setVisibility(Activity context, int visibility, int... ids) {
		for (int id : ids) {
			View view = context.findViewById(id);
			if (CommonUtil.notNull(view)) {
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * 批量设置View点击监听
	 * 
	 * @param context
	 * @param listener
	 * @param ids
	 */
	public static final void setOnClickListeners(Activity context, View.OnClickListener listener, int... ids) {
		// isNotEmpty only rejects a null ids array, because arrays are never empty by that check;
		// a zero-length array just skips the loop.
		if (CommonUtil.isNotEmpty(ids) && CommonUtil.notNull(listener)) {
			for (int id : ids) {
				View view = context.findViewById(id);
				if (CommonUtil.notNull(view)) {
					view.setOnClickListener(listener);
				}
			}
		}

	}

	/**
	 * 启动Activity
	 * 
	 * @param activity
	 * @param cls
	 * @param bundle
	 */
	public static final void startActivity(Activity activity, Class cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public static void showShort(int id, Object... format) {
		showToast(Toast.LENGTH_SHORT, id, format);
	}

	public static void showShort(CharSequence text) {
		showToast(Toast.LENGTH_SHORT, text);
	}

	public static void showLong(int id, Object... format) {
		showToast(Toast.LENGTH_LONG, id, format);
	}

	public static void showLong(CharSequence text) {
		showToast(Toast.LENGTH_LONG, text);
	}

	public static int getScreenWidth() {
		return getScreenSize()[0];
	}

	public static int getScreenHeight() {
		return getScreenSize()[1];
	}

	private static void showToast(int duration, int id, Object... format) {
		try {
			// Format arguments fill the string resource's placeholders; a missing ID or bad format
			// is caught and printed.
			showToast(duration, appContext.getString(id, format));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void showToast(int duration, CharSequence text) {
		try {
			// The toast is created once with appContext on first use; later calls only change its
			// text and duration.
			if (toast == null)
				toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);

			if (CommonUtil.notNull(toast)) {
				toast.setText(text);
				toast.setDuration(duration);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showProgressDialog(Context context, int messageId) {
		// Shows an untitled dialog with the resource message that the user can cancel.
		showProgressDialog(context, "", context.getString(messageId),
				true);
	}

	public static void showProgressDialog(Context context, String title,
			String message, boolean cancelable) {
		// showFlag allows exactly one retry. If any step throws, the cached dialog is dropped and
		// the loop runs again with a new one; a second failure ends the loop. A null context skips
		// the loop entirely.
		boolean showFlag = true;
		while (CommonUtil.notNull(context)) {
			try {
				// getProgressDialog may have just created and shown a bare dialog, so it is
				// dismissed first, then configured and shown again.
				getProgressDialog(context).dismiss();
				getProgressDialog(context).setTitle(title);
				getProgressDialog(context).setMessage(message);
				getProgressDialog(context).setIndeterminate(false);
				getProgressDialog(context).setCancelable(cancelable);
				getProgressDialog(context).show();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog();
				progressDialog = null;
				if (showFlag) {
					showFlag = false;
					continue;
				}
				break;
			}
		}
	}

	public static void dismissProgressDialog() {
		try {
			if (CommonUtil.notNull(progressDialog)) {
				progressDialog.dismiss();
				// Clearing the field means the next show creates a fresh dialog for its context.
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int[] getScreenSize() {
		// Filled on the first call and never refreshed, so later changes to the display metrics
		// are not seen. The shared array itself is returned, so writing into it changes the cached
		// value.
		if (screenSize == null) {
			screenSize = new int[2];
			DisplayMetrics m = appContext.getResources().getDisplayMetrics();
			screenSize[0] = m.widthPixels;
			screenSize[1] = m.heightPixels;
		}
		return screenSize;
	}

	public static void showDialog(Context context, String title, String message) {
		showDialog(context, title, message, null);
	}

	public static void showDialog(Context context, String title,
			String message, int buttonYes, DialogInterface.OnClickListener yes,
			int buttonNo, DialogInterface.OnClickListener no) {
		AlertDialog.Builder alert = buildDialog(context, title, message);
		alert.setPositiveButton(buttonYes, yes);
		alert.setNegativeButton(buttonNo, no);
		alert.create().show();
	}

	public static void showDialog(Context context, String title,
			String message, DialogInterface.OnClickListener ok) {
		AlertDialog.Builder alert = buildDialog(context, title, message);
		// Without a listener, DismissClickListener closes the dialog; buildDialog makes the dialog
		// non-cancelable, so a button is the only way out.
		boolean b = ok == null;
		if (b)
			alert.setPositiveButton(android.R.string.ok,
					new DismissClickListener());
		else
			alert.setPositiveButton(android.R.string.ok, ok);
		alert.create().show();
	}

	private static Paint paint = null;

	private static int seed = CommonUtil.timeSeed();
	private static float scale = -1f;
	private static int[] screenSize = null;

	/**
	 * 构建对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @return
	 */
	private static AlertDialog.Builder buildDialog(Context context, String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
				title).setCancelable(false);
		// A null or empty message is left unset, so the dialog shows only its title and buttons.
		if (CommonUtil.isNotEmpty(message))
			builder.setMessage(message);
		return builder;
	}

	/**
	 * 获取进度条
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @return ProgressDialog
	 */
	private static ProgressDialog getProgressDialog(Context context) {
		// The context is used only when nothing is cached; a cached dialog keeps the context it
		// was built with. ProgressDialog.show creates and displays the dialog at once, not
		// indeterminate and cancelable.
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(context, "", "", false, true);
		return progressDialog;
	}

	/**
	 * 取版本号
	 * 
	 * @return
	 */
	public static String getVersionName() {
		String version_name = "";
		try {
			// Returns "" when the package lookup fails.
			version_name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version_name;
	}
	/**
	 * 获得mac地址
	 * 
	 * @return
	 */
	public static String getMacAddress() {
		String macAddress = "";
		try {
			WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Any failure, such as the Wi-Fi service being unavailable, leaves the empty string.
			macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	
	/**
	 * 获得缓存路径
	 * @return
	 */
	public static String getCachePath(){
		String path = null;
		
		// The external cache is used only when storage is mounted and the external root is
		// writable; otherwise path stays null and the internal cache is used.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {
			path = appContext.getExternalCacheDir().getAbsolutePath().concat(File.separator);
		}
		if(CommonUtil.isEmpty(path)){
			// Either branch ends the path with a separator, so file names can be appended
			// directly.
			path = appContext.getCacheDir().getPath().concat(File.separator);
		}
		
		return path;
	}
}
