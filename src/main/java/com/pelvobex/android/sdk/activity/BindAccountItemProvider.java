/*
 * Supplies the row text for the account-switch list from activity.changeAccountView and sends any
 * row click to PelvoBexBindAcountActivity.startLoginActivity.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.widget.ListCallback;

/**
 * 切换账号
 */
final class BindAccountItemProvider implements ListCallback {
    final PelvoBexBindAcountActivity activity;

    BindAccountItemProvider(PelvoBexBindAcountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getItemText(int index) {
        String account = (String) activity.changeAccountView
                .getItem(index);
        // A null entry is shown as an empty row instead of passing null to the list.
        if (account == null) {
            return "";
        }
        return account;
    }

    @Override
    public final void onItemClick(int index) {
        // The clicked index is not used, so every row opens the same login screen.
        PelvoBexBindAcountActivity.startLoginActivity(activity);
    }

}
