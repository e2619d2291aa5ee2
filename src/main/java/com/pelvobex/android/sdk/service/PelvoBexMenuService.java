/*
 * Keeps a floating menu button on screen while the app named by the PACKAGENAME start extra is in
 * front. Each start derives six broadcast actions from that package name, registers a
 * MenuActionReceiver for them and starts a TopActivityMonitor, which broadcasts show or stop as
 * the app enters or leaves the foreground. The receiver then calls addMenuView and removeMenuView
 * here. The static menuShown and menuEnabled flags are shared by the receiver and every instance.
 */
package com.pelvobex.android.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.widget.FloatingButtonView;
import com.pelvobex.android.sdk.widget.FloatingView;

/**
 * App菜单入口服务
 */
public class PelvoBexMenuService extends Service {
    static final String TAG = PelvoBexMenuService.class.getSimpleName();

    //View操作模板对象
    WindowManager windowManager;
    //菜单View
    FloatingView menuView;
    //标识菜单是否显示出来
    static boolean menuShown = false;
    // 标识菜单被否激活显示
    static boolean menuEnabled = true;
    //顶层Activity监控器
    TopActivityMonitor topActivityMonitor;
    //广播(Intent)接收器
    MenuActionReceiver actionReceiver;
    //主Activity包名
    String packageName = "";
    //显示菜单广播的Action
    String showAction = "";
    //隐藏菜单广播的Action
    String stopAction = "";

    // 显示菜单广播的Action(收到后立即显示浮标菜单)
    String showStartAction = "";

    // 屏幕方向改变的Action
    String orientationChangeAction = "";

    //显示菜单扩展广播的Action
    String showExtenAction = "";
    //隐藏菜单扩展广播的Action
    String stopExtenAction = "";

    /**
     * Only flips the flag; the view is not touched until the next show or stop broadcast.
     */
    public static void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
    }

    /**
     * 移除菜单View（菜单没显示状态取消移除操作）
     */
    final void removeMenuView() {
        // Acts only when the view is marked shown and is attached to a window; if it has no
        // parent, menuShown stays true.
        if (menuShown && menuView != null) {
            View view = menuView.getView();
            if (view != null) {
                if (view.getParent() != null) {
                    windowManager.removeView(view);
                    menuShown = false;
                }
            }
        }
    }

    /**
     * 添加菜单View（菜单显示状态取消添加操作）
     */
    final void addMenuView() {
        // Any shown view is removed first, so the new FloatingButtonView replaces it instead of
        // adding a second window.
        removeMenuView();
        // menuShown is still true here only when removeMenuView could not detach the view, and
        // then nothing is added.
        if (!menuShown) {
            menuView = new FloatingButtonView(this.getApplicationContext(),
                    packageName, windowManager, new PopupOpenListener(this));

            windowManager.addView(menuView.getView(), menuView.getLayoutParams());
            menuShown = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The monitor stops and the receiver is unregistered before the view goes, so no later
        // broadcast reaches the receiver and reattaches the menu.
        if (topActivityMonitor != null) {
            topActivityMonitor.stopMonitor();
            topActivityMonitor = null;
        }
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        removeMenuView();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a PACKAGENAME extra, or with an empty one, the service stops itself and sets up
        // no receiver or monitor.
        if (intent != null && intent.hasExtra("PACKAGENAME")) {
            packageName = intent.getStringExtra("PACKAGENAME");
            if (!CommonUtil.isEmpty(packageName)) {

                // Example: a package name of com.example.app gives
                // com.example.app.ACTION_MENU_SHOW and so on; senders must build exactly these
                // strings.
                showAction = packageName + ".ACTION_MENU_SHOW";
                stopAction = packageName + ".ACTION_MENU_STOP";
                showStartAction = packageName + ".ACTION_MENU_SHOW_START";
                orientationChangeAction = packageName + ".ACTION_SCREENORIENTATION_CHANGE";
                showExtenAction = packageName + ".ACTION_MENU_SHOW_EXTEN";
                stopExtenAction = packageName + ".ACTION_MENU_STOP_EXTEN";
                if (actionReceiver != null) {// started again: the earlier receiver and monitor go
                    unregisterReceiver(actionReceiver);
                    topActivityMonitor.stopMonitor();
                }
                actionReceiver = new MenuActionReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(showAction);
                filter.addAction(stopAction);
                filter.addAction(showStartAction);
                filter.addAction(orientationChangeAction);
                filter.addAction(showExtenAction);
                filter.addAction(stopExtenAction);
                registerReceiver(actionReceiver, filter);
                topActivityMonitor = new TopActivityMonitor(this);
                // Runs on the shared thread pool so its endless loop does not block the serial
                // AsyncTask executor.
                topActivityMonitor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // windowManager is set after the monitor sends its first broadcast; this works
                // because the broadcast reaches the receiver on the main thread only after
                // onStartCommand returns.
                windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            } else {
                Log.e(TAG, new IllegalStateException("PelvoBex SDK Error: please init packageName!").getMessage());
                stopSelf();
            }
        } else {
            stopSelf();
        }
        // The default result lets the system restart the service with a null intent, which the
        // first check answers by stopping.
        return super.onStartCommand(intent, flags, startId);
    }

}
