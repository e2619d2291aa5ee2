/*
 * Integer result codes shared by the SDK. The first block covers general outcomes: success,
 * failure, login required, user cancel and logout. The second covers update, ad, login, account
 * binding, menu and payment events. Callers compare these codes by value, so every code must stay
 * distinct. The numbers that are skipped (3 to 5, 13 to 15, 28, 29) are not used by any constant
 * here.
 */
package com.pelvobex.android.sdk.extra;

public class PelvoBexCode {
	/** ---------------------------------------系统提供标识----------------------------------------- */
	public static final int  SUCCESS = 0;
	public static final int  FAIL = 1;
	public static final int  NEEDLOGIN = 2;			//需要登录
	public static final int  CANCEL =  -1;	//用户取消操作
	public static final int  LOGIN_OUT = 6;			//注销登录
	/** ------------------------------------用户自定义标识-------------------------------------------- */
	public static final int  UPDATEVERSION_FORCE_DOWNING =  7;			//强制更新
	public static final int  UPDATEVERSION_RECOMMEND_DOWNING = 8;		//推荐更新
	public static final int  UPDATEVERSION_USERCANCEL = 9;				//用户取消
	public static final int  UPDATEVERSION_UNMOUNTED_SDCARD = 10;		//存储不可用
	
	/**
	 * ADS_BANNER_CLOSE is 12 and ADS_WINDOW_CLOSE is 11; only the values matter, not the order
	 * they are declared in.
	 */
	public static final int  ADS_BANNER_CLOSE = 12;//图片轮播关闭
	public static final int  ADS_WINDOW_CLOSE = 11;//弹窗图片点击和关闭
	
	public static final int  LOGINSUCCESS_AUTO = 16;//自动登录成功
	public static final int  LOGINSUCCESS_EMAIL = 17;
	public static final int  LOGINSUCCESS_THIRDPARTY = 18;
	public static final int  LOGINSUCCESS_REGISTER = 19;
	public static final int  LOGINSUCCESS_EXCHANGEACCOUNT = 20;
	
	public static final int  BINDACCOUNT_EMAIL = 21;				//绑定邮箱账号
	public static final int  BINDACCOUNT_THIRDPARTY = 22;			//第三方账号
	public static final int  MENUCLICK_CLOSE = 23;		//关闭菜单
	public static final int  MENUCLICK_ITEM = 24;			//点击菜单item
	public static final int  MENUCLICK_BACKGAME = 25;		//退出返回游戏
	public static final int  MENUCLICK_BACKMENU = 26;		//退出到菜单登录界面
	
	public static final int  PAYWAP_SUCCESS = 27;		//网页支付成功
	
	public static final int  PAYSECURE_SUCCESS = 30;		//支付成功

}
