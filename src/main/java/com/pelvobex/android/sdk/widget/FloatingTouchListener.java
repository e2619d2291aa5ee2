/*
 * Turns touches on the floating icon into drag, dock and click behaviour. Moves make the window
 * follow the finger. Release swaps the pressed image back, docks the button to the nearest corner,
 * and reports a click if the finger stayed put.
 */
package com.pelvobex.android.sdk.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvobex.android.sdk.util.CommonUtil;

final class FloatingTouchListener implements View.OnTouchListener {
    final FloatingButtonView outer;
    private final ImageView view;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height and subtracted from raw
        // y, so y matches the window coordinates used by moveTo.
        int statusBarHeight = rect.top;
        outer.touchX = event.getRawX();
        outer.touchY = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                outer.downRawX = outer.touchX;
                outer.downRawY = outer.touchY;
                outer.downX = event.getX();
                outer.downY = event.getY();
                view.setBackgroundResource(CommonUtil.getDrawableResourceId(outer.context, outer.packageName, "pelvobex_menu_btn_menu_on"));
                break;

            case MotionEvent.ACTION_UP:
                view.setBackgroundResource(CommonUtil.getDrawableResourceId(outer.context, outer.packageName, "pelvobex_menu_btn_menu_nor"));
                // Docking runs before the click test, so even a tap re-docks the button to the
                // corner of the quadrant under the finger.
                FloatingButtonView.snapToCorner(outer, outer.touchX, outer.touchY);
                // a release close to the press point counts as a click
                if (Math.abs(outer.touchX - outer.downRawX) < 15.0F && Math.abs(outer.touchY - outer.downRawY) < 15.0F && outer.listener != null) {
                    // For example, a press at (100, 200) and a release at (110, 205) differ by 10
                    // and 5, both under 15 pixels, so this counts as a click.
                    outer.listener.onFloatingClick();
                }
                outer.downY = outer.downX = 0.0F;
                break;

            case MotionEvent.ACTION_MOVE:
                // The window's top-left corner follows the finger directly, without the press
                // offset inside the icon.
                outer.moveTo(outer.touchX, outer.touchY);
                break;
        }
        // Returning true consumes every event, which keeps the MOVE and UP events of the gesture
        // coming to this listener.
        return true;
    }

    FloatingTouchListener(FloatingButtonView floatingbuttonview, ImageView imageview) {
        super();
        outer = floatingbuttonview;
        view = imageview;
    }
}
