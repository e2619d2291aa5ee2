/*
 * Reports a tap on one row of the user list to the list view's callback, using the position fixed
 * when the listener was made.
 */
package com.pelvobex.android.sdk.widget;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final PelvoBexUserListView outer;
    private final int position;

    @Override
    public final void onClick(View view) {
        outer.callback.onItemClick(position);
    }

    ItemClickListener(PelvoBexUserListView listview, int i) {
        super();
        outer = listview;
        position = i;
    }
}
