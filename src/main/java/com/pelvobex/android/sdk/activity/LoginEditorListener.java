/*
 * Starts an email login through activity.attemptEmailLogin() when the password keyboard's "done"
 * action fires.
 */
package com.pelvobex.android.sdk.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 密码键盘登录
 */
final class LoginEditorListener implements TextView.OnEditorActionListener {
    final PelvoBexLoginActivity activity;

    LoginEditorListener(PelvoBexLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id,
                                        KeyEvent keyEvent) {
        switch (id) {
            case EditorInfo.IME_ACTION_DONE:
                activity.attemptEmailLogin();
                break;
        }
        // Returns true for every action id, consuming the action even when no login is attempted.
        return true;
    }
}
