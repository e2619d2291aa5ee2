/*
 * Static entry points that open the SDK's account, voucher, web and login screens and drive the
 * floating menu by sending broadcasts whose actions are prefixed with a package name. openMenu,
 * openVoucher and openWebView first check the network and show a toast when it is down. Each
 * opener then collapses the extended menu when flag is "flag_menu" and launches through
 * startActivityWithFlag, which passes orientation, flag and extras. openMenu either waits for
 * auto-login by parking an AutoLoginReceiver in a shared static field, opens the account page, or
 * opens login. logout resets the user locally, posts a logout broadcast and returns to the login
 * screen.
 */
package com.pelvobex.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvobex.android.sdk.activity.PelvoBexAcountCenterActivity;
import com.pelvobex.android.sdk.activity.PelvoBexBindAcountActivity;
import com.pelvobex.android.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.android.sdk.activity.PelvoBexShowWebViewActivity;
import com.pelvobex.android.sdk.activity.PelvoBexVoucherActivity;
import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.net.ApiRequest;
import com.pelvobex.android.sdk.service.PelvoBexMenuService;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HttpHelper;
import com.pelvobex.android.sdk.util.RequestParams;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置菜单信息控制类
 */
public class PelvoBexNavigator {
	public static final String TAG = PelvoBexNavigator.class.getSimpleName();
	
	/**
	 * Shared with AutoLoginReceiver: non-null while a receiver waits for auto-login to complete,
	 * and the receiver sets it back to null when it fires.
	 */
	static BroadcastReceiver autoLoginReceiver = null;
	
	/**
	 * 显示悬浮菜单
	 * @param context
	 */
	public static void showMenu(Context context) {
		PelvoBexMenuService.setMenuEnabled(true);
		context.sendBroadcast(new Intent(PelvoBex.getPackageName() + ".ACTION_MENU_SHOW"));
	}
	
	/**
	 * 打开页面, 并传入屏幕方向、flag 及附加参数
	 * @param context
	 * @param activity
	 * @param flag
	 * @param extra
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void startActivityWithFlag(Context context, Class activity, String flag, HashMap<String, String> extra) {
		Intent intent = new Intent(context, activity);
		intent.putExtra("APPAAME_SCREEN_ORIENTATION", PelvoBex.getScreen_orientation());
		intent.putExtra("flag", flag);
		// When extra is non-empty, its entries are added after orientation and flag, so an entry
		// with the key "flag" or "APPAAME_SCREEN_ORIENTATION" replaces those values.
		if (CommonUtil.isNotEmpty(extra)) {
			for (Map.Entry<String, String> entry: extra.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		
		// Only menu-mode launches get FLAG_ACTIVITY_NEW_TASK; any other flag starts the activity
		// in the caller's task, which Android allows only when context is an Activity.
		if ("flag_menu".equals(flag)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * 打开账号页面, 无网络时给出提示
	 * @param context
	 * @param flag
	 * @param packageName
	 */
	public static void openMenu(Context context, String flag, String packageName) {
		if(HttpHelper.isNetworkAvailable(context)){
		    // 检测是否自动登陆
			if (UserManager.getInstance().isAutoLogin()) {
			    // 如果没有成功登陆过,登陆再显示
				if(UserManager.getInstance().isAutoLoggingIn()){
					// Auto-login is still under way, so nothing opens yet. The
					// account page opens when the auto-login-complete broadcast arrives.
					CommonUtil.showToast(context,
							CommonUtil.getStringResourceId(context, packageName, "pelvobex_hint_progress_autologin"));
					// One receiver waits, however often the page is asked for meanwhile.
					if (autoLoginReceiver == null) {
						autoLoginReceiver = new AutoLoginReceiver(context, flag);
						// This filter uses the packageName argument, not PelvoBex.getPackageName(),
						// e.g. "a.b" gives "a.b_APPAAME_ACTION_AUTOLOGINCOMPLETE_MENU".
						IntentFilter filter = new IntentFilter(packageName.concat("_APPAAME_ACTION_AUTOLOGINCOMPLETE_MENU"));
						context.registerReceiver(autoLoginReceiver, filter);
					}
				}else{
					// Auto-login has already finished, so the page opens at once, and
					// openAccountPage picks bind, account centre or login from the current user
					// state.
					openAccountPage(context, flag);
				}
			} else {
				// Without auto-login the login screen opens directly, even if a user is already
				// stored.
				stopMenuExtenIfFlag(context, flag);
				startActivityWithFlag(context, PelvoBexLoginActivity.class, flag, null);
			}
		}else{
			CommonUtil.showToast(context, CommonUtil.getStringResourceId(context, packageName, "pelvobex_hint_has_not_network"));
		}
	}
	
	/**
	 * Opens the voucher screen; goodsid goes in under PelvoBex.KEY_GOODS_ID only when non-empty,
	 * otherwise the map stays empty and startActivityWithFlag adds no extras.
	 */
	public static void openVoucher(Context context, String flag, String packageName, String goodsid) {
		if(HttpHelper.isNetworkAvailable(context)){
			stopMenuExtenIfFlag(context, flag);
			HashMap<String, String> extra = new HashMap<String, String>();
			if(CommonUtil.isNotEmpty(goodsid)){
				extra.put(PelvoBex.KEY_GOODS_ID, goodsid);
			}
			startActivityWithFlag(context, PelvoBexVoucherActivity.class, flag, extra);
		}else{
			CommonUtil.showToast(context, CommonUtil.getStringResourceId(context, packageName, "pelvobex_hint_has_not_network"));
		}
	}
	
	/**
	 * title and url are put into the extras as given, null values included, under the keys "title"
	 * and "url".
	 */
	public static void openWebView(Context context, String title, String url, String flag, String packageName) {
		if(HttpHelper.isNetworkAvailable(context)){
			stopMenuExtenIfFlag(context, flag);
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("title", title);
			extra.put("url", url);
			startActivityWithFlag(context, PelvoBexShowWebViewActivity.class, flag, extra);
		}else{
			CommonUtil.showToast(context, CommonUtil.getStringResourceId(context, packageName, "pelvobex_hint_has_not_network"));
		}
	}
	

	/**
	 * 显示初始状态的菜单
	 * 
	 * @param context
	 */
	public static void showMenuStart(Context context) {
		PelvoBexMenuService.setMenuEnabled(true);
		context.sendBroadcast(new Intent(PelvoBex.getPackageName() + ".ACTION_MENU_SHOW_START"));
	}
	
	
	/**
	 * Chooses the screen from user state: no current user gives login, login type "0" gives the
	 * bind screen, and any other type gives the account centre. It is package-private so
	 * AutoLoginReceiver can call it, and it does not check the network.
	 */
	static void openAccountPage(Context context, String flag) {
		stopMenuExtenIfFlag(context, flag);
		if(CommonUtil.notNull(UserManager.getInstance().getCurrentUser())){
			//如果是游客登陆
			if("0".equals(UserManager.getInstance().getLoginType())){
				startActivityWithFlag(context, PelvoBexBindAcountActivity.class, flag, null);
			}else{
				startActivityWithFlag(context, PelvoBexAcountCenterActivity.class, flag, null);
			}
		}else{
			startActivityWithFlag(context, PelvoBexLoginActivity.class, flag, null);
		}
	}
	
	/**
	 * 注销登录
	 * @param context
	 * @param flag
	 * @param packageName
	 */
	public static void logout(Context context, String flag, String packageName){
		// Without a login key only a toast is shown; nothing is reset, broadcast or opened.
		if(!UserManager.getInstance().hasLoginKey()){
			CommonUtil.showToast(context, CommonUtil.getStringResourceId(context, packageName, "pelvobex_hint_please_login"));
		}else{
			if(HttpHelper.isNetworkAvailable(context)){
				// The ApiRequest is built only when the network is available, and LogoutCallback
				// ignores its outcome; the local reset and the steps after it run either way.
				@SuppressWarnings("unused")
				ApiRequest request = new ApiRequest(
						ApiUrls.LOGOUT_URL, 
						RequestParams.buildTypeParams("1"), 
						RequestParams.buildQueryString(), 
						new LogoutCallback());
			}
			// The reset runs before the toast, the broadcast and the login screen, and it does so
			// with or without a network.
			UserManager.reset();
			CommonUtil.showToast(context, CommonUtil.getStringResourceId(context, packageName, "pelvobex_hint_logout_success"));
			//发送一个注销成功的通知
			if("flag_menu".equals(flag)){
				// Menu mode reports the logout on the general message action, and other modes use
				// the dedicated logout action; both carry PelvoBexCode.LOGIN_OUT.
				PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX"), PelvoBexCode.LOGIN_OUT, context);
			}else{
				PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_LOGINOUT"), PelvoBexCode.LOGIN_OUT, context);
			}
			stopMenuExtenIfFlag(context, flag);
			startActivityWithFlag(context, PelvoBexLoginActivity.class, flag, null);
		}
	}


	/**
	 * 关闭当前已经打开的全部页面, 并显示初始状态的菜单
	 * 
	 * @param context
	 */
	public static void closeAllMenus(Context context) {
		closeActivityMenu(context);
		showMenuStart(context);
	}

	/**
	 * The single guard used by the openers: only menu-mode flows collapse the extended menu before
	 * a screen opens.
	 */
	private static void stopMenuExtenIfFlag(Context context, String flag) {
		if ("flag_menu".equals(flag)) {
			PelvoBexNavigator.stopMenuExten(context);
		}
	}

	public static void closeActivityMenu(Context context) {
		// Each PelvoBexBaseActivity registers an ActivityCloseReceiver for this exact action in
		// onCreate, so the action string must match that filter.
		context.sendBroadcast(new Intent(PelvoBex.getPackageName()
				+ "_APPAAME_ACTION_CLOSEACTIVITY_MENU"));
	}

	/**
	 * 通知screen orientation 变化
	 * 
	 * @param context
	 */
	public static void notifyOrientationChange(Context context) {
		// Action names here use a dot suffix while others use an "_APPAAME_" infix; a receiver
		// must use the exact form sent.
		context.sendBroadcast(new Intent(PelvoBex.getPackageName()
				+ ".ACTION_SCREENORIENTATION_CHANGE"));
	}

	/**
	 * 停止显示扩展菜单
	 * 
	 * @param context
	 */
	public static void stopMenuExten(Context context) {
		context.sendBroadcast(new Intent(PelvoBex.getPackageName()
				+ ".ACTION_MENU_STOP_EXTEN"));
	}

	/**
	 * 显示扩展菜单
	 * 
	 * @param context
	 */
	public static void showMenuExten(Context context) {
		context.sendBroadcast(new Intent(PelvoBex.getPackageName()
				+ ".ACTION_MENU_SHOW_EXTEN"));
	}

}
