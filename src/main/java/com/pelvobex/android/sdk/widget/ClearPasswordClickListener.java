/*
 * Bound to one row's delete view. It reports the row's position to the list view's callback, then
 * switches the row so the info and delete views hide and the icon shows.
 */
package com.pelvobex.android.sdk.widget;

import android.view.View;

/**
 * 清除密码按钮: 通知回调, 并将该行显示为已清除密码的样式
 */
final class ClearPasswordClickListener implements View.OnClickListener {
    final PelvoBexUserListView outer;
    private final View infoView;
    private final View iconView;
    private final View deleteView;
    private final int position;

    @Override
    public final void onClick(View view) {
        // The callback runs first, so the row changes only if the callback returns without
        // throwing.
        outer.callback.onClearPassword(position);
        infoView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
    }

    ClearPasswordClickListener(PelvoBexUserListView listview, View info, View icon, View delete, int i) {
        super();
        outer = listview;
        infoView = info;
        iconView = icon;
        deleteView = delete;
        position = i;
    }
}
