/*
 * Click handler for the popup's close button that forwards the tap to the popup's OnCloseListener,
 * and does nothing when none was supplied.
 */
package com.pelvobex.android.sdk.widget;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final MenuPopupView outer;

    @Override
    public final void onClick(View v) {
        if (outer.listener != null) {
            outer.listener.onClose();
        }
    }

    CloseClickListener(MenuPopupView menupopupview) {
        super();
        outer = menupopupview;
    }
}
