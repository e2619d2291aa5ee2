/*
 * Completes a login from message 106. The auth type in the message data picks the action code and
 * stats event, the parsed UserAccount becomes the current user, and broadcasts and menu closing
 * follow according to how the login screen was opened.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Bundle;
import android.os.Message;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.PelvoBexNavigator;
import com.pelvobex.android.sdk.net.MessageCallback;
import com.pelvobex.android.sdk.core.UserAccount;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.util.AdStats;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

import org.json.JSONObject;

/**
 * 登录回调 处理类
 */
final class LoginResultHandler implements MessageCallback {
    final PelvoBexLoginActivity activity;

    LoginResultHandler(PelvoBexLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message msg) {
        if (106 == msg.what) {
            Bundle bundle = msg.getData();
            // Stays empty when there is no bundle or no "str" key, which leads to the non-EXCHANGE
            // branch.
            String authType = "";
            if (bundle != null && bundle.containsKey("str")) {
                authType = bundle.getString("str");
            }
            UserAccount account = new UserAccount((JSONObject)msg.obj);
            // On success the account is stored before any broadcast, so receivers already see the
            // new current user.
            if (account.isSuccess()) {
                UserManager.getInstance().setCurrentUser(account);
                int actionCode;
                // "EXCHANGE" gives LOGINSUCCESS_EXCHANGEACCOUNT and event 10007. Anything else,
                // including "", gives LOGINSUCCESS_EMAIL and event 10002.
                if ("EXCHANGE".equals(authType)) {
                    actionCode = PelvoBexCode.LOGINSUCCESS_EXCHANGEACCOUNT;
                    AdStats.onEvent(activity, "10007", "快速切换");
                } else {
                    actionCode = PelvoBexCode.LOGINSUCCESS_EMAIL;
                    AdStats.onEvent(activity, "10002", "星河登录");
                }
                // There are three routes. manualLogin broadcasts to both the message and
                // account-center actions and closes all menus. Otherwise, flag "flag_menu"
                // broadcasts only to the message action and closes all menus, and any other flag
                // broadcasts only to the account-center action and closes just the activity menu.
                // manualLogin is checked first, so it wins even when flag is "flag_menu".
                if (activity.manualLogin) {
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                            .concat("_APPAAME_ACTION_MESSAGE_POSTFIX"), actionCode,
                            activity);
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                            .concat("_APPAAME_ACTION_ACCOUNTCENTER"), actionCode,
                            activity);
                    PelvoBexNavigator.closeAllMenus(activity);
                } else if ("flag_menu".equals(activity.flag)) {
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                            .concat("_APPAAME_ACTION_MESSAGE_POSTFIX"), actionCode,
                            activity);
                    PelvoBexNavigator.closeAllMenus(activity);
                } else {
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                            .concat("_APPAAME_ACTION_ACCOUNTCENTER"), actionCode,
                            activity);
                    PelvoBexNavigator.closeActivityMenu(activity);
                }
            } else {
                // On failure the password field is cleared and the server's desc is shown, while
                // the account entry is kept for a retry.
                activity.passwordView.setText("");
                PelvoBexUtils.showShort(account.desc);
            }
        }
    }

}
