/*
 * Receives icon download results for MenuPopupView on the thread that created the popup. It points
 * the matching menu item at the downloaded icon path and redraws the grid.
 */
package com.pelvobex.android.sdk.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvobex.android.sdk.core.MenuItem;

final class MenuHandler extends Handler {
    final MenuPopupView outer;

    @Override
    public final void handleMessage(Message msg) {
        // Only messages with what -9999 that carry DOWNIMG_TAG are handled; the tag is a menu item
        // id, and msg.obj gives the icon path.
        if (-9999 == msg.what) {
            Bundle bundle = msg.getData();
            if (bundle.containsKey("DOWNIMG_TAG")) {
                String tag = bundle.getString("DOWNIMG_TAG");
                if (null != outer.menuAdapter && outer.menuAdapter.getCount() > 0) {
                    // Both grids are searched because the id may sit on either page; in each
                    // adapter only the first match is updated and redrawn.
                    for (int i = 0; i < outer.menuAdapter.getCount(); i++) {
                        MenuItem item = (MenuItem) outer.menuAdapter.getItem(i);
                        if (tag.equals(item.id)) {
                            item.iconPath = msg.obj.toString();
                            outer.menuAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (null != outer.moreMenuAdapter && outer.moreMenuAdapter.getCount() > 0) {
                    for (int i = 0; i < outer.moreMenuAdapter.getCount(); i++) {
                        MenuItem item = (MenuItem) outer.moreMenuAdapter.getItem(i);
                        if (tag.equals(item.id)) {
                            item.iconPath = msg.obj.toString();
                            outer.moreMenuAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    MenuHandler(MenuPopupView menupopupview) {
        super();
        outer = menupopupview;
    }
}
