/*
 * Lets the keyboard's "done" action on the bind-account form call activity.submitBind().
 */
package com.pelvobex.android.sdk.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 键盘监听回调类 键盘确定操作
 */
final class BindAccountEditorListener implements TextView.OnEditorActionListener {
    final PelvoBexBindAcountActivity activity;

    BindAccountEditorListener(PelvoBexBindAcountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id,
                                        KeyEvent keyEvent) {
        switch (id) {
            case EditorInfo.IME_ACTION_DONE:
                activity.submitBind();
                break;
        }
        // Returns true for every action id, so each editor action counts as consumed even when it
        // was not "done" and nothing was submitted.
        return true;
    }

}
