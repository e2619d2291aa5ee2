/*
 * Routes taps on the second grid page to MenuPopupView.handleMenuItem, ignoring taps before the
 * more adapter exists and positions past its item count.
 */
package com.pelvobex.android.sdk.widget;

import android.view.View;
import android.widget.AdapterView;

import com.pelvobex.android.sdk.core.MenuItem;
import com.pelvobex.android.sdk.util.CommonUtil;

final class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MenuPopupView outer;

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (CommonUtil.notNull(outer.moreMenuAdapter) && i < outer.moreMenuAdapter.getCount()) {
            MenuPopupView.handleMenuItem(outer, (MenuItem) outer.moreMenuAdapter.getItem(i));
        }
    }

    MoreMenuItemClickListener(MenuPopupView menupopupview) {
        super();
        outer = menupopupview;
    }
}
