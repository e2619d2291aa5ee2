/*
 * Supplies row text by position and receives row taps for PelvoBexListView.
 */
package com.pelvobex.android.sdk.widget;

public interface ListCallback {

    String getItemText(int i);

    void onItemClick(int i);

}
