/*
 * Click handler for the back button of MenuPopupView that returns the popup from the second grid
 * page to the main grid.
 */
package com.pelvobex.android.sdk.widget;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final MenuPopupView outer;

    @Override
    public final void onClick(View v) {
        outer.showMenuGrid();
    }

    BackClickListener(MenuPopupView menupopupview) {
        super();
        outer = menupopupview;
    }
}
