/*
 * Row click handler that PelvoBexListView attaches only when its callback is non-null; it reports
 * its fixed row position to that callback.
 */
package com.pelvobex.android.sdk.widget;

import android.view.View;

final class ListItemClickListener implements View.OnClickListener {
    final PelvoBexListView outer;
    private final int position;

    @Override
    public final void onClick(View view) {
        outer.callback.onItemClick(position);
    }

    ListItemClickListener(PelvoBexListView listview, int i) {
        super();
        outer = listview;
        position = i;
    }
}
