/*
 * Callback fired when the floating button is tapped rather than dragged.
 */
package com.pelvobex.android.sdk.widget;

public interface FloatingClickListener {

    void onFloatingClick();

}
