/*
 * Holds the endpoint addresses used for requests, page loads and stats calls. Each address passes
 * through url, so one system property can send them all to another server.
 */
package com.pelvobex.android.sdk.config;

/**
 * 服务器地址. The system property pelvobex.server (scheme, host and port, e.g.
 * "http://127.0.0.1:8080") takes the place of every host below.
 */
public final class ApiUrls {
	/**
	 * Read once when the class loads; setting the property later does not change the constants.
	 */
	private static final String SERVER = System.getProperty("pelvobex.server");

	private static String url(String address) {
		// The pattern matches the scheme, host and port up to the first slash after them. Only
		// that prefix is swapped and the path stays, so with a prefix S the login address becomes
		// S followed by /login.php. Without the property each address is kept as written.
		return SERVER == null ? address : address.replaceFirst("^https?://[^/]+", SERVER);
	}

	public static final String VERSION_URL = url("https://api-sdk.example/version.php");
	public static final String AUTO_LOGIN_URL = url("https://api-sdk.example/autologin.php");
	public static final String LOGIN_URL = url("https://api-sdk.example/login.php");
	public static final String REGISTER_URL = url("https://api-sdk.example/register.php");
	public static final String RETRIEVE_PASSWORD_URL = url("https://api-sdk.example/retrievepassword.php");
	public static final String CHANGE_PASSWORD_URL = url("https://api-sdk.example/changepassword.php");
	public static final String BIND_ACCOUNT_URL = url("https://api-sdk.example/bindaccount.php");
	public static final String THIRD_ACCOUNT_BIND_URL = url("https://api-sdk.example/bindblog.php");
	public static final String LOGOUT_URL = url("https://api-sdk.example/logout.php");
	public static final String ROLE_RECORD_URL = url("https://api-sdk.example/rolerecord.php");
	public static final String PAYMENT_CENTER_URL = url("https://api-sdk.example/paycenter.php");
	public static final String ORDER_URL = url("https://api-sdk.example/order.php");
	public static final String PAY_REPORT_URL = url("https://api-sdk.example/payreport.php");
	public static final String WINDOW_ADS_URL = url("http://adapi.sdkhost.example/ad.php");
	public static final String CLICK_STAT_URL = url("http://adapi.sdkhost.example/click.php");
	public static final String ONLINE_LOG_URL = url("http://serv.sdkhost.example/idsapi.php");
	/**
	 * The %s placeholder survives url because only the prefix is replaced, and callers fill it in
	 * with the icon name.
	 */
	public static final String MENU_ICON_URL = url("http://static.menuicons.example/menu/%s.png");
}
