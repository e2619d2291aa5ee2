/*
 * Handles the saved-user list. A row click logs in with that row's UserAccount, and the clear
 * action sets the account's password flag, hands it to UserManager and shows a confirmation.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.core.UserAccount;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.widget.UserListCallback;

/**
 * listview点击事件监听 快速登录或者清零 密码标志
 */
final class LoginItemListener implements UserListCallback {
    final PelvoBexLoginActivity activity;

    LoginItemListener(PelvoBexLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        // The item is cast to UserAccount, so the list must hold UserAccount objects.
        activity.loginWithUser((UserAccount) activity.userListView
                .getItem(position));
    }

    @Override
    public final void onClearPassword(int position) {
        // 清除历史密码标志
        UserAccount account = (UserAccount) activity.userListView
                .getItem(position);
        // The flag is set to "1" on the in-memory account before the account is passed to
        // UserManager.markClearPasswordFlag.
        account.clearPasswordFlag = "1";
        UserManager.getInstance().markClearPasswordFlag(account);
        PelvoBexUtils.showShort(activity
                .getString(PelvoBexUtils.getStringId("pelvobex_hint_clearpassword_success")));
    }

}
