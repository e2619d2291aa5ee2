/*
 * Implemented by the owner of the user list to learn which row was tapped and which row's saved
 * password was cleared.
 */
package com.pelvobex.android.sdk.widget;

public interface UserListCallback {

    void onItemClick(int position);

    void onClearPassword(int position);

}
