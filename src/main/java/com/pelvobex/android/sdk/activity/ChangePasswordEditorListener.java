/*
 * Submits the password change through activity.submitChangePassword() when the keyboard's "done"
 * action fires.
 */
package com.pelvobex.android.sdk.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 提交密码修改
 */
final class ChangePasswordEditorListener implements TextView.OnEditorActionListener {
    final PelvoBexChangePasswordActivity activity;

    ChangePasswordEditorListener(PelvoBexChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        switch (id) {
            case EditorInfo.IME_ACTION_DONE:
                activity.submitChangePassword();
                break;
        }
        // Always returns true, so every editor action is consumed, including those other than
        // "done" that do nothing.
        return true;
    }

}
