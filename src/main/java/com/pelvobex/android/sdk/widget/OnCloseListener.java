/*
 * Notified when the menu popup's close button is tapped.
 */
package com.pelvobex.android.sdk.widget;

public interface OnCloseListener {

    void onClose();

}
