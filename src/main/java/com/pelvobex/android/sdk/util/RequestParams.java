/*
 * Builds the request parameters the SDK sends. These are an encoded query string of device,
 * network, app and login fields, a shorter encoded device summary, and several name-value lists
 * that each start with the version field "v"="3". Values come from PelvoBexUtils, UserManager and
 * AdStats, so the SDK context and user state must be set up before these methods are called.
 */
package com.pelvobex.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

import com.pelvobex.android.sdk.core.UserManager;

public class RequestParams {
    private static final String logTag = RequestParams.class.getSimpleName();
    /**
     * Holds the most recent encoded result of buildQueryString.
     */
    private static String lastQuery;

    public static String buildQueryString() {
        TelephonyManager telephonyManager = (TelephonyManager) PelvoBexUtils.getContext().getSystemService(
            Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) PelvoBexUtils
            .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, and that leaves the net field empty.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // net is "1" when the active type name is "wifi" in any case, "2" for any other active
        // type, and empty when none. Null user fields become empty, but null device or channel
        // values are concatenated as "null". adtid, token, openid, uno and isbbsbind are always
        // empty.
        String query = "sid=" + telephonyManager.getDeviceId() + "&dt=50&mtype=" + Build.MANUFACTURER
            + "&lang=" + AdStats.getLanguage()
            + "&net="
            + (networkInfo != null ? ("wifi".equalsIgnoreCase(networkInfo.getTypeName()) ? "1" : "2")
            : "")
            + "&mac=" + PelvoBexUtils.getMacAddress() + "&osver=" + Build.VERSION.RELEASE
            + "&adtid=" + "&token=" + "&openid=" + "&pid=" + UserManager.getInstance().getAppId()
            + "&pt=" + 11 + "&ch="
            + AdStats.getChannelId(PelvoBexUtils.getContext()) + "&ver="
            + PelvoBexUtils.getVersionName() + "&uno=" + "&login="
            + (UserManager.getInstance().getUserId() == null ? "" : UserManager.getInstance().getUserId())
            + "&loginkey="
            + (UserManager.getInstance().getLoginKey() == null ? "" : UserManager.getInstance()
            .getLoginKey()) + "&nickname="
            + (UserManager.getInstance().getNickname() == null ? "" : UserManager.getInstance().getNickname())
            + "&mode="
            + (UserManager.getInstance().getLoginType() == null ? "" : UserManager.getInstance()
            .getLoginType()) + "&isbbsbind=" + "&usertoken="
            + (UserManager.getInstance().getToken() == null ? "" : UserManager.getInstance().getToken());

        // Callers receive the whole query after PelvoBexJsonUtils.buildParam has transformed it.
        String encoded = PelvoBexJsonUtils.buildParam(query);
        lastQuery = encoded;
        return encoded;
    }

    public static ArrayList buildTypeParams(String type) {
        ArrayList ret = new ArrayList();
        ret.add(new BasicNameValuePair("v", "3"));
        ret.add(new BasicNameValuePair("type", type));
        return ret;
    }

    public static ArrayList buildAdParams(String adId, int width, int height) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("v", "3"));
        params.add(new BasicNameValuePair("ad", adId));
        // Sizes are sent as decimal strings, so 320 and 50 give "320" and "50".
        params.add(new BasicNameValuePair("width", new StringBuilder().append(width)
            .toString()));
        params.add(new BasicNameValuePair("height", new StringBuilder().append(height)
            .toString()));
        params.add(new BasicNameValuePair("data", buildDeviceInfo()));
        params.add(new BasicNameValuePair("f", "1"));
        return params;
    }

    public static ArrayList buildUserParams(String userId, String service, String nickName) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("v", "3"));
        // Each user field passes through PelvoBexEncoder.encode before it is added.
        params.add(new BasicNameValuePair("appuserid", PelvoBexEncoder.encode(userId)));
        params.add(new BasicNameValuePair("appservercode", PelvoBexEncoder.encode(service)));
        params.add(new BasicNameValuePair("appnickname", PelvoBexEncoder.encode(nickName)));
        return params;
    }

    public static ArrayList buildUpdateParams() {
        ArrayList ret = new ArrayList();
        ret.add(new BasicNameValuePair("v", "3"));
        // Sends the stored PELVOBEX_KEY_LASTUPDATE_MENU value from the default preferences. If it
        // was never stored, PrefsStore's default sends "1".
        ret.add(new BasicNameValuePair(
            "timestamp",
            new StringBuilder().append(
                PrefsStore.getInstance().getLong("PELVOBEX_KEY_LASTUPDATE_MENU")).toString()));
        return ret;
    }

    public static String buildDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) PelvoBexUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // crc is always the literal "1234". lan is the bare language code, such as "zh", unlike
        // the "zh-cn" form from getLanguage.
        return PelvoBexJsonUtils.buildParam((new StringBuilder()).append("appid=")
            .append(UserManager.getInstance().getAppId()).append("&sid=").append(tm.getDeviceId())
            .append("&mac=").append(PelvoBexUtils.getMacAddress()).append("&mtype=")
            .append(Build.MANUFACTURER).append("&os=").append(Build.VERSION.RELEASE)
            .append("&appver=").append(PelvoBexUtils.getVersionName()).append("&lan=")
            .append(Locale.getDefault().getLanguage()).append("&crc=").append("1234")
            .toString());
    }

    public static ArrayList buildBaseParams() {
        ArrayList ret = new ArrayList();
        ret.add(new BasicNameValuePair("v", "3"));
        return ret;
    }
}
