/*
 * Draggable floating icon drawn in its own window through WindowManager, which docks to the
 * nearest screen corner when released. getView measures the screen and builds the icon the first
 * time it is called. getLayoutParams builds window parameters placed at the corner stored in the
 * static anchorCorner. FloatingTouchListener drives moveTo and snapToCorner from touch events.
 * Because anchorCorner is static, every instance shares the last corner, and it survives rebuild.
 */
package com.pelvobex.android.sdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvobex.android.sdk.util.CommonUtil;

public class FloatingButtonView extends FloatingView {

    private static final String TAG = FloatingButtonView.class.getSimpleName();

    // corner the button is docked to: 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right
    static int anchorCorner = 4;

    Context context;
    WindowManager windowManager;

    /**
     * Touch state written by FloatingTouchListener: downRaw holds the press point and touch holds
     * the latest point, both in raw screen pixels with the status bar height taken off y, while
     * downX and downY hold the press point inside the icon.
     */
    float downX;
    float downY;
    float touchX;
    float touchY;
    float downRawX;
    float downRawY;

    /**
     * Screen size in the current orientation, filled by updateScreenSize; it stays zero until
     * getView or rebuild has run, so every corner resolves to (0, 0) before then.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    String packageName = "";
    FloatingClickListener listener;

    public FloatingButtonView(Context context, String packageName, WindowManager manager, FloatingClickListener listener) {
        this.context = context;
        this.packageName = packageName;
        this.windowManager = manager;
        this.listener = listener;
    }

    @Override
    public View getView() {
        // The icon is built once, and later calls return the same view until rebuild replaces it.
        if (null == view) {
            updateScreenSize();
            createIconView();
        }
        return view;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        // A new params object is built on every call, so a position set by moveTo is dropped and
        // the window goes back to the stored corner.
        createLayoutParams();
        return params;
    }

    @Override
    public void rebuild() {
        updateScreenSize();
        createIconView();
        createLayoutParams();
    }

    /**
     * Coordinates are truncated to whole pixels and applied with LEFT|TOP gravity, so (x, y) is
     * the window's top-left offset; the view must already be added with these params.
     */
    final void moveTo(float x, float y) {
        params.x = (int) x;
        params.y = (int) y;
        windowManager.updateViewLayout(view, params);
    }

    // docks the button to the screen corner nearest to the given point
    static void snapToCorner(FloatingButtonView button, float x, float y) {
        // Integer halves split the screen into quadrants; with 1080x1920, a release at (500, 1500)
        // has x <= 540 and y > 960, so the button moves to (0, 1920) and the corner becomes 2.
        // Points exactly on a half line count as left or top.
        if (x >= 0.0F && x <= button.screenWidth / 2) {
            if (y >= 0.0F && y <= button.screenHeight / 2) {
                button.moveTo(0.0F, 0.0F);
                anchorCorner = 1;
            } else {
                button.moveTo(0.0F, button.screenHeight);
                anchorCorner = 2;
            }
        } else if (y >= 0.0F && y <= button.screenHeight / 2) {
            button.moveTo(button.screenWidth, 0.0F);
            anchorCorner = 3;
        } else {
            button.moveTo(button.screenWidth, button.screenHeight);
            anchorCorner = 4;
        }
    }

    private void createIconView() {
        ImageView iconView = new ImageView(this.context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconView.setBackgroundResource(CommonUtil.getDrawableResourceId(context, this.packageName, "pelvobex_menu_btn_menu_nor"));
        iconView.setLayoutParams(lp);
        iconView.setOnTouchListener(new FloatingTouchListener(this, iconView));
        view = iconView;
    }

    private void createLayoutParams() {
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Corner numbers match snapToCorner; any value other than 1 to 3 falls through to
        // bottom-right.
        if (1 == anchorCorner) {
            params.x = 0;
            params.y = 0;
        } else if (2 == anchorCorner) {
            params.x = 0;
            params.y = screenHeight;
        } else if (3 == anchorCorner) {
            params.x = screenWidth;
            params.y = 0;
        } else {
            params.x = screenWidth;
            params.y = screenHeight;
        }
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void updateScreenSize() {
        int orientation = context.getResources().getConfiguration().orientation;
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The two display sides are sorted by orientation, so width is the shorter side in
        // portrait and the longer one otherwise; a 1920x1080 report in portrait gives screenWidth
        // 1080 and screenHeight 1920.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            screenWidth = width < height ? width : height;
            screenHeight = width < height ? height : width;
        } else {
            screenWidth = width < height ? height : width;
            screenHeight = width < height ? width : height;
        }
    }

}
