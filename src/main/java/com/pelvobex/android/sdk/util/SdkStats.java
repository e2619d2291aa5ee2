/*
 * Offers the same helpers as AdStats: a language tag, the cached channel id, the Umeng key lookup
 * and events, and URL opening. The difference is that it sends click and online-log requests
 * through HttpTaskLauncher instead of constructing ApiRequest objects. Each class keeps its own
 * languageMap. Both share the channel id cache in UserManager, so whichever reads the asset first
 * fills it for the other. RequestParams calls the AdStats versions, not these.
 */
package com.pelvobex.android.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.config.ApiUrls;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.net.HttpTaskLauncher;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.message.BasicNameValuePair;

public class SdkStats {
    static final String logTag = SdkStats.class.getSimpleName();
    /**
     * Built on first use, and only the "zh" language has a suffix table.
     */
    private static HashMap languageMap = null;

    /**
     * 获取语言信息(中文)
     */
    public static String getLanguage() {
        if (CommonUtil.isEmpty(languageMap)) {
            languageMap = new HashMap();

            HashMap map = new HashMap();/*zh-cn*/
            map.put("default", "cn");
            map.put("HANS", "cn");
            map.put("HANT", "tw");
            map.put("TW", "tw");
            languageMap.put("zh", map);
        }
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // With a default locale of zh_HK there is no "HK" key, so the default suffix applies and
        // "zh-cn" is returned.
        HashMap map = (HashMap) languageMap.get(language);
        if (CommonUtil.isNotEmpty(map)) {
            if (map.containsKey(country)) {
                language += "-" + map.get(country);
            } else if (map.containsKey("default")) {
                language += "-" + map.get("default");
            }
        }
        return language;
    }

    /**
     * 获取渠道id
     */
    public static String getChannelId(Context context) {
        // 读取渠道id
        if (!UserManager.getInstance().isChannelIdLoaded()) {
            // After markChannelIdLoaded, the asset is never read again, even if the value read was
            // empty or null.
            UserManager.getInstance().setChannelId(readChannelConfig(context));
            UserManager.getInstance().markChannelIdLoaded();
        }
        return UserManager.getInstance().getChannelId();
    }

    /**
     * 获取umeng统计的appkey
     * <p/>
     * android:name="UMENG_APPKEY"
     */
    public static String getUmengAppKey(Context context, String packageName) {
        String appKeyUmeng = "";
        ApplicationInfo appInfo;
        try {
            // A missing package, bundle or key each leave the result as "".
            appInfo = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            if (null != appInfo) {
                Bundle bundle = appInfo.metaData;
                if (CommonUtil.notNull(bundle)
                        && bundle.containsKey("UMENG_APPKEY")) {
                    appKeyUmeng = appInfo.metaData
                            .getString("UMENG_APPKEY");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appKeyUmeng;
    }

    public static void onEvent(Context context, String eventId, String label) {
        // Events are dropped unless a non-empty Umeng key is stored in UserManager.
        if (CommonUtil.isNotEmpty(UserManager.getInstance().getUmengAppKey()))
            MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * 发送AD点击
     *
     * @param adId 广告id
     */
    public static void sendClickStat(String adId) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("ver", "3"));
        params.add(new BasicNameValuePair("adcode", adId));
        params.add(new BasicNameValuePair("data", RequestParams.buildDeviceInfo()));
        // No callback is passed to this three-argument launch, so the reply is not handled in this
        // class.
        HttpTaskLauncher.launch(
            ApiUrls.CLICK_STAT_URL,
            RequestParams.buildQueryString(), params);
    }

    /**
     * 打开URL
     */
    public static void openUrl(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException err) {
            PelvoBexUtils
                .showShort(context
                    .getString(CommonUtil
                        .getStringResourceId(context, PelvoBex.getPackageName(), "pelvobex_hint_intentview_error")));
        }
    }

    /**
     * 读取渠道配置信息
     */
    private static String readChannelConfig(Context context) {
        Properties properties;
        String ret = "";
        // Returns "" when the asset cannot be opened, and null when the asset lacks the key.
        try (InputStream in = context.getAssets().open("ChannelConfig.properties")) {
            properties = new Properties();
            properties.load(in);
            ret = properties.getProperty("pelvobex_channelid");
        } catch (IOException e) {
        }
        return ret;
    }

    public static void sendOnlineLog(String curPath) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("v", "3"));
        // buildQueryString runs twice here, once for the data field and once for the launch, and
        // each run overwrites RequestParams.lastQuery.
        params.add(new BasicNameValuePair("data", RequestParams.buildQueryString()));

        if (CommonUtil.isNotEmpty(curPath))
            params.add(new BasicNameValuePair("ollog", curPath));
        else
            params.add(new BasicNameValuePair("ollog", ""));
        // Passes -1 as the first argument, ResultLogCallback as the callback, and the marker
        // "RESULTTYPE_UNNEEDENCODE" as the extra argument array.
        HttpTaskLauncher.launch(
            -1, ApiUrls.ONLINE_LOG_URL,
            RequestParams.buildQueryString(), params, new ResultLogCallback(),
            new Object[]{ "RESULTTYPE_UNNEEDENCODE" });
    }
}
