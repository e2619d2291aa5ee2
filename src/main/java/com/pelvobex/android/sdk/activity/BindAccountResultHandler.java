/*
 * Completes an account bind from message 106. It parses the JSON into a UserAccount, and when
 * resultCode is 1 it stores the account as current user, records a stats event, broadcasts
 * BINDACCOUNT_EMAIL, opens the account center and finishes; any other code only shows the server's
 * desc text.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Message;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.net.MessageCallback;
import com.pelvobex.android.sdk.core.UserAccount;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.util.AdStats;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

import org.json.JSONObject;

/**
 * 消息处理回调处理类
 */
final class BindAccountResultHandler implements MessageCallback {
    final PelvoBexBindAcountActivity activity;

    BindAccountResultHandler(PelvoBexBindAcountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message msg) {
        // Every other what is ignored, including the 103 that BindAccountCallback sends first.
        if (106 == msg.what) {
            UserAccount account = new UserAccount((JSONObject)msg.obj);
            if (1 == account.resultCode) {
                int hint = PelvoBexUtils
                        .getStringId("pelvobex_hint_bindaccount_success");
                PelvoBexUtils.showShort(hint, new Object[0]);
                // The current user is set before the broadcasts below, so any receiver that asks
                // UserManager already sees the bound account.
                UserManager.getInstance().setCurrentUser(account);
                AdStats.onEvent(activity, "10002", "星河登录");
                // The action is the package name plus a suffix: flag "flag_menu" chooses
                // _APPAAME_ACTION_MESSAGE_POSTFIX, and any other flag, null included, chooses
                // _APPAAME_ACTION_ACCOUNTCENTER. For example, package "a.b" gives
                // "a.b_APPAAME_ACTION_ACCOUNTCENTER".
                if ("flag_menu".equals(activity.flag)) {
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                                    .concat("_APPAAME_ACTION_MESSAGE_POSTFIX"),
                            PelvoBexCode.BINDACCOUNT_EMAIL, activity);
                } else {
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                                    .concat("_APPAAME_ACTION_ACCOUNTCENTER"),
                            PelvoBexCode.BINDACCOUNT_EMAIL, activity);
                }
                // The account center is started before finish(), so it takes this screen's place.
                activity.startAccountCenter();
                activity.finish();
            } else {
                PelvoBexUtils.showShort(account.desc);
            }
        }
    }

}
