/*
 * Feeds the account-center menu list: row texts come from the activity's menuList, and row taps go
 * to the activity's static openers.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.widget.ListCallback;

/**
 * 账户中心菜单: 0 切换账号, 1 修改密码
 */
final class AccountCenterMenuListener implements ListCallback {
    final PelvoBexAcountCenterActivity activity;

    AccountCenterMenuListener(PelvoBexAcountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getItemText(int index) {
        String item = (String) activity.menuList.getItem(index);
        // A missing entry is shown as empty text, so the list widget never receives null.
        return item == null ? "" : item;
    }

    @Override
    public final void onItemClick(int index) {
        // Taps on any index other than 0 and 1 do nothing.
        if (0 == index) {
            PelvoBexAcountCenterActivity.openChangeAccount(activity);
        } else if (1 == index) {
            PelvoBexAcountCenterActivity.openChangePassword(activity);
        }
    }
}
