/*
 * Base for windows added through WindowManager, holding the view and layout params that subclasses
 * create on first use and rebuild on demand.
 */
package com.pelvobex.android.sdk.widget;

import android.view.View;
import android.view.WindowManager;

public abstract class FloatingView {

    protected View view;
    protected WindowManager.LayoutParams params;

    public abstract View getView();
    public abstract WindowManager.LayoutParams getLayoutParams();
    public abstract void rebuild();

}
