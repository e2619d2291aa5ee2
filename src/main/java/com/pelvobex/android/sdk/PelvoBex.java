/*
 * Public entry point of the SDK: a lazily created singleton whose init stores the app identity in
 * UserManager, registers the message receiver, sends or queues launch statistics, starts an update
 * check, and then either logs in automatically or opens the login screen. init must run first,
 * because every action string is built from the package name it stores and the receivers use the
 * context it sets. The account, voucher, payment and logout entries each register a receiver for
 * their action, then either navigate or broadcast an immediate result. The static receiverMap and
 * messageCallbacks hold shared state, which finish unregisters and clears.
 */
package com.pelvobex.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvobex.android.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.android.sdk.activity.PelvoBexWindowAdsActivity;
import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.net.ApiRequest;
import com.pelvobex.android.sdk.net.MessageDispatcher;
import com.pelvobex.android.sdk.extra.PelvoBexInfo;
import com.pelvobex.android.sdk.extra.PelvoBexUserInfo;
import com.pelvobex.android.sdk.listener.OnProcessListener;
import com.pelvobex.android.sdk.receiver.PelvoBexProcessReceiver;
import com.pelvobex.android.sdk.receiver.PelvoBexProcessReceiverForAutoUnRegister;
import com.pelvobex.android.sdk.service.PelvoBexMenuService;
import com.pelvobex.android.sdk.util.AdStats;
import com.pelvobex.android.sdk.util.PelvoBexJsonUtils;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HttpHelper;
import com.pelvobex.android.sdk.util.PrefsStore;
import com.pelvobex.android.sdk.util.RequestParams;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PelvoBex {
	
	public final static String TAG=PelvoBex.class.getSimpleName();
	/**
	 * Maps each action string to its receiver, so registerProcessReceiver can skip actions that
	 * are already registered and finish can unregister them all.
	 */
	private static HashMap receiverMap=new HashMap();
	private OnProcessListener messageListener;
	/**
	 * Listeners from addMessageCallBack; ProcessListenerDispatcher reads this list directly to
	 * forward each message-action result to all of them.
	 */
	static ArrayList messageCallbacks=new ArrayList();
	/**
	 * Set together with context by setVersionUpdateListener; VersionUpdateHandler ignores update
	 * messages while either is null.
	 */
	OnProcessListener versionUpdateListener;
	Context context;
	BroadcastReceiver receiver=null;
	private static PelvoBex instance;
	/**
	 * UpdateCheckCallback posts message 107 to this dispatcher, and VersionUpdateHandler handles
	 * it with this instance.
	 */
	MessageDispatcher messageDispatcher=new MessageDispatcher(PelvoBexUtils.getContext(),new VersionUpdateHandler(this));
	
	public final static int SCREEN_ORIENTATION_LANDSCAPE=0;//横屏
	public final static int SCREEN_ORIENTATION_PORTRAIT=1; //竖屏
	public final static String FORMAT_TIME_STAMP="yyyyMMddHHmmssSSS";
	public final static String MENUITEM_NAME = "MENUITEM_NAME";
	public final static String KEY_ADSID="ads_id";
	public final static String KEY_GOODS_ID="goodsid";
	public final static String KEY_ORDER_CODE="ordercode";
	/**
	 * @return 获得单例的AppFame实例
	 */
	public static PelvoBex getInstance(){
		if(instance==null){
			instance=new PelvoBex();
		}
		return instance;
	}
	/**
	 * @return 获得当前项目或apk的id
	 */
	public static String getPackageName(){
		return UserManager.getInstance().getPackageName();
	}
	/**
	 * @return 当前屏幕方向（横屏或竖屏）
	 */
	public static int getScreen_orientation(){
		
		// Any stored value other than SCREEN_ORIENTATION_PORTRAIT (1), for example 0 or 5, is
		// reported as landscape.
		if ( UserManager.getInstance().getScreenOrientation() != SCREEN_ORIENTATION_PORTRAIT ){
			return SCREEN_ORIENTATION_LANDSCAPE ;
		} else {
			return SCREEN_ORIENTATION_PORTRAIT;
		}
		
	}
	
	
	/**
	 * 注册账户中心、组件监听
	 * @param action 广播动作
	 * @param listener 回调监听
	 */
	private static void registerProcessReceiver(String action,OnProcessListener listener) {
		// A second registration for the same action is ignored, so the listener passed first stays
		// in effect until finish clears the map.
		if (!receiverMap.containsKey(action)) {// 未注册
			PelvoBexProcessReceiver receiver=new PelvoBexProcessReceiver(action,listener);
			IntentFilter filter=new IntentFilter();
			filter.addAction(action);
			// Registered on the application context that init stores, the same context finish uses
			// to unregister.
			PelvoBexUtils.getContext().registerReceiver(receiver, filter);
			receiverMap.put(action, receiver);
		}
	}
	
	/**
	 * Unlike registerProcessReceiver, each call registers a new receiver on the given context and
	 * adds nothing to receiverMap, so finish does not unregister it.
	 */
	static void registerVersionUpdateReceiver(OnProcessListener listener,Context ctx){
		String action=getPackageName().concat("_APPAAME_ACTION_VERSIONUPDATE_POSTFIX");
		PelvoBexProcessReceiverForAutoUnRegister receiver=new PelvoBexProcessReceiverForAutoUnRegister(action,listener,ctx);
		IntentFilter filter=new IntentFilter();
		filter.addAction(action);
		ctx.registerReceiver(receiver, filter);
	}
	public PelvoBexUserInfo getUserInfo(){
		// Returns null when UserManager holds no login key.
		if(this.isLogined()){
			return UserManager.getInstance().getUserInfo();
		}
		return null;
	}
	
	/**
	 * 进入appfame账户中心(请将它放到界面的大小键点击事件处理里边)
	 * @param ctx 上下文对象，譬如activity
	 * @param listener 账户中心回调监听器
	 */
	public  void enterAccountCenter(Context ctx,OnProcessListener listener) {
		// AutoLoginCallback also broadcasts on this action, so this listener can receive
		// auto-login results as well.
		registerProcessReceiver(getPackageName().concat("_APPAAME_ACTION_ACCOUNTCENTER"),listener);
		PelvoBexNavigator.openMenu(ctx, "", getPackageName());
	}
	
	/**
	 * 进入个人代充值中心
	 * @param ctx 上下文对象，譬如activity
	 * @param listener 账户中心回调监听器
	 */
	public  void enterVoucherCenter(Context ctx,OnProcessListener listener) {
		
		String action=getPackageName().concat("_APPAAME_ACTION_VOUCHERCENTER");
		registerProcessReceiver(action,listener);
		// The receiver is registered before this check, which lets the listener receive the
		// NEEDLOGIN result; when not logged in no screen opens.
		if(!isLogined()){
			PelvoBexUtils.sendBroadcast(action, PelvoBexCode.NEEDLOGIN, ctx);
		}else{
	        PelvoBexNavigator.openVoucher(ctx, "", getPackageName(),"");
		}		
	}
	
	/**
	 * 进入支付中心
	 * @param ctx 上下文对象，譬如activity
	 * @param listener 账户中心回调监听器
	 */
	public void enterPaymentCenter(Context ctx, String productId,OnProcessListener listener){
	       // Uses the same voucher-center action as enterVoucherCenter, so whichever listener
	       // registered that action first receives both methods' results; productId goes to
	       // openVoucher where enterVoucherCenter passes an empty string.
	       String action = getPackageName().concat("_APPAAME_ACTION_VOUCHERCENTER");
	       registerProcessReceiver(action,listener);
	       if(!isLogined()){
		       PelvoBexUtils.sendBroadcast(action, PelvoBexCode.NEEDLOGIN, ctx);
	       }else {
			   PelvoBexNavigator.openVoucher(ctx, "", getPackageName(),productId);
	       }
	}	
	
	/**
	 * 获取jar包版本
	 */
	public  String getVersion(){
		// Fixed version string of the SDK; it is separate from the value GetVersionCode prints.
		return "1.6.0";
	}
	

	/**
	 * 初始化（AppFame提供的组件功能必须在初始化以后才能使用）
	 * @param info 初始化信息
	 */
	public void init(PelvoBexInfo info){
		String action;
		// Stores the application context rather than the caller's, and every later
		// PelvoBexUtils.getContext() call returns it.
		PelvoBexUtils.setContext(info.getCtx().getApplicationContext());
		UserManager.getInstance().setPackageName(info.getPackagename());
		UserManager.getInstance().setAppId(info.getAppId());
		UserManager.getInstance().setAppKey(info.getAppKey());
		// Depends on the context and the package name set just above.
		UserManager.getInstance().setUmengAppKey(AdStats.getUmengAppKey(PelvoBexUtils.getContext(), getPackageName()));
        //注册组件返回监听
        messageListener=new ProcessListenerDispatcher(this);
		// Results broadcast on this action go through ProcessListenerDispatcher to every listener
		// in messageCallbacks.
		action=getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX");
		registerProcessReceiver(action,messageListener);
		
		
        // With a network, launch records queued while offline are sent first and the store is
        // emptied, then the current launch is logged with an empty string.
        if(HttpHelper.isNetworkAvailable(PelvoBexUtils.getContext())){//没有网络不要返回日志
			//统计数据，由启动点返回的文件和新启动点记录
			PrefsStore config=PrefsStore.getInstance("pelvobex_pfrfile_project_config");
			String unSendInfo=config.getString("PELVOBEX_KEY_LANUCH_INFO");
			if(CommonUtil.isNotEmpty(unSendInfo)){
				AdStats.sendOnlineLog(unSendInfo);
				// Emptied after sending, so the same records are not sent again at the next online
				// start.
				config.putString("PELVOBEX_KEY_LANUCH_INFO", "");
			}
			
			AdStats.sendOnlineLog("");
        }else{
    	    //保存到达日志(保存时间格式为==>key1,value1|key2,value2..),返回网络情况良好时补回执
		    PrefsStore extractInfo=PrefsStore.getInstance("pelvobex_pfrfile_project_config");
		    // Without a network, the stored value has the form date,count|date,count. It is parsed
		    // into a map, today's count goes up by one (or starts at 1), and the map is written
		    // back. For example, with today D2, the value D1,2|D2,1 becomes D1,2|D2,2, with the
		    // pairs in HashMap order.
		    String curVal=extractInfo.getString("PELVOBEX_KEY_LANUCH_INFO");
		    String[] extractArr=curVal.split("\\|");
		    HashMap hm=new HashMap();
		    if(CommonUtil.notNull(extractArr) && extractArr.length>0){
		    	for(int i=0;i<extractArr.length;i++){
		    		String[] pair=extractArr[i].split(",");
		    		// Pieces that do not split into exactly two parts are skipped.
		    		if(CommonUtil.notNull(pair) && pair.length==2){//记录格式
		    			hm.put(pair[0], Integer.parseInt(pair[1]));//写入历史记录
		    		}
		    	}
		    }
		    //记录当前日期
			String tmpDate=CommonUtil.formatNow("yyyy-MM-dd");
			if(hm.containsKey(tmpDate)){
				hm.put(tmpDate, (Integer)(hm.get(tmpDate))+1);
			}else{
				hm.put(tmpDate, 1);
			}
			StringBuffer sb=new StringBuffer();
			if(CommonUtil.isNotEmpty(hm)){
				for (Iterator it=hm.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry=(Map.Entry) it.next();
					sb.append(entry.getKey()).append(",").append(entry.getValue());
					sb.append("|");
				}
			}
			String finalVal=sb.toString();
			// Removes the separator the loop adds after the last pair; an empty map appends
			// nothing.
			if(finalVal.endsWith("|")){
				finalVal=finalVal.substring(0, finalVal.lastIndexOf("|"));
			}
			extractInfo.putString("PELVOBEX_KEY_LANUCH_INFO", finalVal);
        }
        
        /**
         * 连网记录
         */
        if(HttpHelper.isNetworkAvailable(PelvoBexUtils.getContext())){
			//首先检测软件更新
        	UserManager.getInstance().setMenuUpdating(true);
			// The menu-updating flag set just before this request is cleared by
			// UpdateCheckCallback on every outcome, along with a completion broadcast.
			new ApiRequest(ApiUrls.VERSION_URL, RequestParams.buildUpdateParams(),
						RequestParams.buildQueryString(), new UpdateCheckCallback(this));
        }

		// Auto login needs a network: offline, the in-memory user is cleared instead of sending a
		// request. When auto login is off, the login activity opens in manual mode.
		if(UserManager.getInstance().isAutoLogin()){//自动登录
			if(HttpHelper.isNetworkAvailable(PelvoBexUtils.getContext())){
				UserManager.getInstance().setAutoLoggingIn(true);
		        // The auto-logging-in flag is set just before the request, and AutoLoginCallback
		        // resets it on both success and failure.
		        new ApiRequest(ApiUrls.AUTO_LOGIN_URL, RequestParams.buildBaseParams(),
		        		RequestParams.buildQueryString(), new AutoLoginCallback());
			}else{
				UserManager.getInstance().clearCurrentUser();//清除内存中的用户信息
			}
		}else{//弹出登录界面
			// Started from the caller's context in info, not from the stored application context;
			// it passes the orientation as 0 or 1.
			Intent i=new Intent(info.getCtx(),PelvoBexLoginActivity.class);
			i.putExtra("APPAAME_SCREEN_ORIENTATION", getScreen_orientation());
			i.putExtra("APPAAME_MANUAL_LOGIN", true);
			info.getCtx().startActivity(i);
		}
	}
	
	/**
	 * 释放内存
	 */
	public void finish(){
		// Only receivers kept in receiverMap are unregistered here; receivers from
		// registerVersionUpdateReceiver are left registered.
		if(CommonUtil.isNotEmpty(messageCallbacks)){
			messageCallbacks.clear();
		}
		if(CommonUtil.isNotEmpty(receiverMap)){
			Set broadCasts=receiverMap.entrySet();
			//解除广播
			Map.Entry entry;
			for (Iterator it=broadCasts.iterator();it.hasNext();) {
				entry=(Map.Entry) it.next();
				PelvoBexProcessReceiver receiver=(PelvoBexProcessReceiver) entry.getValue();
				if(receiver!=null){
					PelvoBexUtils.getContext().unregisterReceiver(receiver);
				}
			}
			receiverMap.clear();
		}
	}
	
	/**
	 * 返回是否已经登录
	 */
	public boolean isLogined(){
		// Logged in means only that UserManager holds a login key.
		if(UserManager.getInstance().hasLoginKey()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 退出账户中心
	 * @param ctx 上下文对象，譬如activity
	 */
	public void logout(Context ctx,OnProcessListener listener){
		String action=getPackageName().concat("_APPAAME_ACTION_LOGINOUT");
		// Registered before both branches, so the listener also receives the -1 result sent when
		// no user is logged in.
		registerProcessReceiver(action,listener);
		if(isLogined()){
			PelvoBexNavigator.logout(ctx, "", getPackageName());
		}else{
			PelvoBexUtils.showShort(PelvoBexUtils.getString(PelvoBexUtils.getStringId("pelvobex_hint_has_not_login")));
			PelvoBexUtils.sendBroadcast(action, -1, ctx);
		}
 	}
	/**
	 * 新增消息回调函数
	 * @param callback
	 */
	public void addMessageCallBack(OnProcessListener callback){
		// Recreates the list if it is null; null callbacks and callbacks already added are
		// ignored.
		if(messageCallbacks==null){
			messageCallbacks=new ArrayList();
		}
		if(CommonUtil.notNull(callback)&&!messageCallbacks.contains(callback)){
			messageCallbacks.add(callback);
		}
	}
/**
 * 移除消息回调函数
 * @param callback
 */
	public void removeMessageCallBack(OnProcessListener callback){
		// Removing a null callback or one that was never added does nothing.
		if(messageCallbacks==null){
			messageCallbacks=new ArrayList();
		}
		if(CommonUtil.notNull(callback)&&messageCallbacks.contains(callback)){
			messageCallbacks.remove(callback);
		}
	}
	/**
	 * 设置屏幕方向
	 */
	public void setScreenOrientation(int orientation){
		// getScreen_orientation reads this back and turns any value other than 1 into landscape.
		UserManager.getInstance().setScreenOrientation(orientation);
	}
	/**
	 * 通知屏幕切换
	 */
	public void notifyMenuScreenOrientationChange(Context ctx){
		PelvoBexNavigator.notifyOrientationChange(ctx);
	}
	/**
	 * 通知浮标页面显示
	 */
	public void notifyMenuDisplay(Context ctx){
		PelvoBexNavigator.showMenuExten(ctx);
	}
	/**
	 * 通知浮标页面消失
	 */
	public void notifyMenuDismiss(Context ctx){
		PelvoBexNavigator.stopMenuExten(ctx);
	}
	/**
	 * 开启浮动图标服务
	 */
	public void startMenuService(Context mCtx){
		// The service receives the package name as the PACKAGENAME extra; stopMenuService needs
		// only the component.
		Intent i=new Intent();
		i.setClass(mCtx, PelvoBexMenuService.class);
		i.putExtra("PACKAGENAME",getPackageName());
		mCtx.startService(i);
	}
	/**
	 * 关闭浮动图标服务
	 */
	public void stopMenuService(Context mCtx){
		Intent i=new Intent();
		i.setClass(mCtx, PelvoBexMenuService.class);
		mCtx.stopService(i);
	}
	/**
	 * 记录用户平台等登录信息
	 * @param user_id 用户在游戏中的唯一标记
	 * @param user_level 用户等级
	 * @param reward_points 剩余游戏币
	 */
	public void setRoleRecord(String user_id,String user_level,String reward_points){
		// The server response is ignored, because RoleRecordCallback does nothing on result or
		// failure.
		new ApiRequest(ApiUrls.ROLE_RECORD_URL, RequestParams.buildUserParams(user_id,user_level,reward_points),
				RequestParams.buildQueryString(), new RoleRecordCallback(this));
	}
	/**
	 * 记录游戏等登录的扩展信息
	 * @param appId 用户所关联的应用ID
	 * @param channelId 用户所关联的应用频道ID
	 */
	public void setRoleInfo(String appId,String channelId){
		// Only stores the values in UserManager; no request is sent here.
		UserManager.getInstance().setRoleAppId(appId);
		UserManager.getInstance().setRoleChannelId(channelId);
	}
	
	/**
	 * 设置服务器信息
	 * @param serverId 服务器ID
	 * @param extraData 用户所关联的分组ID
	 */
	public void setServerInfo(String serverId,String extraData){
		UserManager.getInstance().setServerId(serverId);
		UserManager.getInstance().setExtraData(extraData);
	}
	/**
	 * 调试模式
	 * @param debug
	 */
	public void setDebugMode(boolean debug){
		UserManager.getInstance().setDebugMode(debug);
	}
	/**
	 * 供第三方开发者调用的展示窗口广告接口
	 */
	public void showWindowAds(String ads_id,Context context){
		// Without a network, a hint toast is shown instead of opening the ad activity.
		if(HttpHelper.isNetworkAvailable(context)){
		Intent i=new Intent(context,PelvoBexWindowAdsActivity.class);
		i.putExtra("APPAAME_SCREEN_ORIENTATION", getScreen_orientation());
		i.putExtra(KEY_ADSID, ads_id);
		context.startActivity(i);
		}else {
			PelvoBexUtils.showShort(PelvoBexUtils.getString(PelvoBexUtils.getStringId("pelvobex_hint_has_not_network")));
		}
	}
	public void setVersionUpdateListener(OnProcessListener listener,Context ctx){
		// Both values must be set before the update check started by init answers, or
		// VersionUpdateHandler skips the update message.
		this.versionUpdateListener=listener;
		this.context=ctx;
	}
}
