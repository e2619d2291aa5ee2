/*
 * Routes taps on the main menu grid to MenuPopupView.handleMenuItem, ignoring taps before the
 * adapter exists and positions past its item count.
 */
package com.pelvobex.android.sdk.widget;

import android.view.View;
import android.widget.AdapterView;

import com.pelvobex.android.sdk.core.MenuItem;
import com.pelvobex.android.sdk.util.CommonUtil;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MenuPopupView outer;

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (CommonUtil.notNull(outer.menuAdapter) && i < outer.menuAdapter.getCount()) {
            MenuPopupView.handleMenuItem(outer, (MenuItem) outer.menuAdapter.getItem(i));
        }
    }

    MenuItemClickListener(MenuPopupView menupopupview) {
        super();
        outer = menupopupview;
    }
}
