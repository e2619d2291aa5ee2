/*
 * Runs when the pop-up menu closes. It calls the service's addMenuView and broadcasts
 * MENUCLICK_CLOSE on the package's message channel, so the game learns the menu was closed.
 */
package com.pelvobex.android.sdk.service;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.widget.OnCloseListener;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

/**
 * 菜单显示事件监听器
 */
final class PopupCloseListener implements OnCloseListener {
    final PelvoBexMenuService menuService;

    //构造方法，保存主服务类
    PopupCloseListener(PelvoBexMenuService service) {
        menuService = service;
    }

    @Override
    public final void onClose() {
        menuService.addMenuView();

        // The service itself serves as the Context for the broadcast.
        PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX"), PelvoBexCode.MENUCLICK_CLOSE, menuService);

    }

}
