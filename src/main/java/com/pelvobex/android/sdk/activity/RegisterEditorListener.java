/*
 * Calls activity.attemptRegister() when the keyboard's "done" action fires, so the form can be
 * submitted from the keyboard.
 */
package com.pelvobex.android.sdk.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 键盘确定操作监听
 */
final class RegisterEditorListener implements TextView.OnEditorActionListener {
    final PelvoBexRegisterActivity activity;

    RegisterEditorListener(PelvoBexRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id,
                                        KeyEvent keyEvent) {
        switch (id) {
            case EditorInfo.IME_ACTION_DONE:
                activity.attemptRegister();
                break;
        }
        // Returns true for every action id, so all editor actions are consumed.
        return true;
    }

}
