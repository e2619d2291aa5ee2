/*
 * Completes a registration from message 106. On success the parsed UserAccount becomes the current
 * user, a registration stats event is recorded, and LOGINSUCCESS_REGISTER is broadcast with menus
 * closed the same way as after login. On failure the desc text is shown.
 */
package com.pelvobex.android.sdk.activity;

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
 * 注册回调处理类
 *
 */
final class RegisterResultHandler implements MessageCallback {
    final PelvoBexRegisterActivity activity;

    RegisterResultHandler(PelvoBexRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message msg) {
        // Every other what is ignored.
        if (106 == msg.what) {
            UserAccount account = new UserAccount((JSONObject) msg.obj);
            if (account.isSuccess()) {
                UserManager.getInstance().setCurrentUser(account);
                AdStats.onEvent(activity, "10001", "星河注册");
                // manualLogin is checked before flag. It broadcasts to both the message and
                // account-center actions and closes all menus, while "flag_menu" alone broadcasts
                // to the message action and also closes all menus.
                if (activity.manualLogin) {
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                                    .concat("_APPAAME_ACTION_MESSAGE_POSTFIX"),
                            PelvoBexCode.LOGINSUCCESS_REGISTER, activity);
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                                    .concat("_APPAAME_ACTION_ACCOUNTCENTER"),
                            PelvoBexCode.LOGINSUCCESS_REGISTER, activity);
                    PelvoBexNavigator.closeAllMenus(activity);
                } else if ("flag_menu".equals(activity.flag)) {
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                                    .concat("_APPAAME_ACTION_MESSAGE_POSTFIX"),
                            PelvoBexCode.LOGINSUCCESS_REGISTER, activity);
                    PelvoBexNavigator.closeAllMenus(activity);
                } else {
                    // Any other flag ends here, including null, since "flag_menu".equals(null) is
                    // false. Only the account-center action is sent and only the activity menu
                    // closes.
                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                                    .concat("_APPAAME_ACTION_ACCOUNTCENTER"),
                            PelvoBexCode.LOGINSUCCESS_REGISTER, activity);
                    PelvoBexNavigator.closeActivityMenu(activity);
                }
            } else {
                // Unlike the login screen, no field is cleared on failure.
                PelvoBexUtils.showShort(account.desc);
            }
        }
    }
}
