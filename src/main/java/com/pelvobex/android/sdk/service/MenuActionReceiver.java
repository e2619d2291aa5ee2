/*
 * Receives the menu service's broadcasts and shows, hides or rebuilds the floating menu in
 * response. It reads the action strings, window manager and menu view straight from the service,
 * and keeps the static menuShown and menuEnabled flags in step with whether the view is attached
 * to the window.
 */
package com.pelvobex.android.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.pelvobex.android.sdk.util.CommonUtil;

final class MenuActionReceiver extends BroadcastReceiver {

    final PelvoBexMenuService menuService;

    //构造方法，保存主服务类
    MenuActionReceiver(PelvoBexMenuService service) {
        menuService = service;
    }

    /**
     * 多事件广播接收器，包括屏幕旋转事件的监听
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            // The plain show action respects menuEnabled, so after stopExtenAction disables the
            // menu, foreground changes reported by the monitor no longer bring it back.
            if (menuService.showAction.equals(action)) {
                if (PelvoBexMenuService.menuEnabled) {
                    if (!PelvoBexMenuService.menuShown) {
                        // The first show builds the view through addMenuView; later shows reattach
                        // the existing view, so it is not recreated.
                        if (menuService.menuView == null) {
                            menuService.addMenuView();
                        } else {
                            menuService.windowManager.addView(menuService.menuView.getView(), menuService.menuView.getLayoutParams());
                            PelvoBexMenuService.menuShown = true;
                        }
                    }
                }
            } else if (menuService.stopAction.equals(action)) {
                menuService.removeMenuView();
            } else if (menuService.orientationChangeAction.equals(action)) {
                //当前屏幕方向发生改变时
                if (PelvoBexMenuService.menuEnabled) {
                    // Detach, rebuild for the new orientation, then attach again; removeMenuView
                    // does nothing when the menu was hidden, yet the rebuilt view is attached
                    // either way, so a rotation also shows a hidden menu.
                    if (CommonUtil.notNull(menuService.menuView)) {
                        menuService.removeMenuView();
                        menuService.menuView.rebuild();
                        menuService.windowManager.addView(menuService.menuView.getView(), menuService.menuView.getLayoutParams());
                        PelvoBexMenuService.menuShown = true;
                    }
                }
            } else if (menuService.showStartAction.equals(action)) {
                //如果用户触发了Menu则需要立即显示菜单
                menuService.addMenuView();
            } else if (menuService.showExtenAction.equals(action)) {
                // Enabling first means later plain show broadcasts from the monitor take effect
                // again.
                PelvoBexMenuService.setMenuEnabled(true);
                if (!PelvoBexMenuService.menuShown) {
                    if (menuService.menuView == null) {
                        menuService.addMenuView();
                    } else {
                        menuService.windowManager.addView(menuService.menuView.getView(), menuService.menuView.getLayoutParams());
                        PelvoBexMenuService.menuShown = true;
                    }
                }
            } else if (menuService.stopExtenAction.equals(action)) {
                // Disabled before removal, so the monitor's next show broadcast is ignored until
                // showExtenAction enables the menu again.
                PelvoBexMenuService.setMenuEnabled(false);

                menuService.removeMenuView();
            }
        }
    }
}
