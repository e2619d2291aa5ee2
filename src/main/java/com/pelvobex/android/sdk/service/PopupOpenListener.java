/*
 * On a tap of the floating view, it removes that view through the service. If no menu is showing,
 * it then builds a MenuPopupView wired to a PopupCloseListener and adds it to the service's window
 * manager.
 */
package com.pelvobex.android.sdk.service;

import com.pelvobex.android.sdk.widget.FloatingClickListener;
import com.pelvobex.android.sdk.widget.MenuPopupView;

/**
 * 菜单刷新事件监听器
 */
final class PopupOpenListener implements FloatingClickListener {

    final PelvoBexMenuService menuService;

    //构造方法，保存主服务类
    PopupOpenListener(PelvoBexMenuService service) {
        menuService = service;
    }

    @Override
    public final void onFloatingClick() {
        menuService.removeMenuView();
        // menuShown is static, so the check is shared by every instance of the service; a second
        // tap while the popup is up adds nothing.
        if (!PelvoBexMenuService.menuShown) {
            menuService.menuView = new MenuPopupView(menuService.getApplicationContext(), menuService.packageName, new PopupCloseListener(menuService));
            menuService.windowManager.addView(menuService.menuView.getView(), menuService.menuView.getLayoutParams());
            // The flag is set after addView, so it stays false if adding the view throws.
            PelvoBexMenuService.menuShown = true;
        }
    }
}
