/*
 * Handles the answer to the automatic login request that PelvoBex.init starts. The parsed account
 * is kept in memory only when its result code is 1; any other code, and any network failure,
 * clears the current user. Every path resets the auto-logging-in flag and then sends three
 * broadcasts: a bare completion intent for the floating menu, then the LOGINSUCCESS_AUTO code on
 * the message action and on the account-center action.
 */
package com.pelvobex.android.sdk;

import android.content.Context;
import android.content.Intent;

import com.pelvobex.android.sdk.core.UserAccount;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.net.ApiCallback;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

import org.json.JSONObject;

final class AutoLoginCallback implements ApiCallback{
    @Override
    public final void onFailure() {
        UserManager.getInstance().clearCurrentUser();
        UserManager.getInstance().setAutoLoggingIn(false);
        String action=PelvoBex.getPackageName().concat("_APPAAME_ACTION_AUTOLOGINCOMPLETE_MENU");
        Intent i=new Intent(action);
        Context mCtx = PelvoBexUtils.getContext();
        mCtx.sendBroadcast(i);
        // The message action reaches the ProcessListenerDispatcher that init registers, which
        // forwards it to every listener added through addMessageCallBack.
        PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX")
                , PelvoBexCode.LOGINSUCCESS_AUTO, mCtx);
        PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_ACCOUNTCENTER")
                , PelvoBexCode.LOGINSUCCESS_AUTO, mCtx);
    }
    @Override
    public final void onResult(JSONObject data) {
        UserAccount ua=new UserAccount(data);
        // Any code other than 1, for example 0 or -1, is treated like a null account and clears
        // the user.
        if(!CommonUtil.notNull(ua) || 1!=ua.resultCode){
            UserManager.getInstance().clearCurrentUser();//清除当前用户
        }else{
            UserManager.getInstance().setCurrentUser(ua);//更新内存中用户信息
        }
        // Reset on both branches, so the flag never stays set once a response has arrived.
        UserManager.getInstance().setAutoLoggingIn(false);
        //通知浮动菜单登录结果
        String action=PelvoBex.getPackageName().concat("_APPAAME_ACTION_AUTOLOGINCOMPLETE_MENU");
        Intent i=new Intent(action);
        Context mCtx = PelvoBexUtils.getContext();
        mCtx.sendBroadcast(i);
        PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX")
                , PelvoBexCode.LOGINSUCCESS_AUTO, mCtx);
        PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_ACCOUNTCENTER")
                , PelvoBexCode.LOGINSUCCESS_AUTO, mCtx);
    }
}
