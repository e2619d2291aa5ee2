/*
 * Polls every 200 ms whether the top activity of the first running task belongs to the service's
 * package, and broadcasts the service's show or stop action whenever that answer changes. The
 * current state is broadcast once at construction, so the service learns it without waiting for a
 * change. The loop runs in an AsyncTask until stopMonitor sets the flag.
 */
package com.pelvobex.android.sdk.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.List;

final class TopActivityMonitor extends AsyncTask {
    final PelvoBexMenuService menuService;
    /**
     * Written by stopMonitor on the caller's thread and read by the loop on the background thread,
     * hence volatile.
     */
    private volatile boolean stopped = false;
    private boolean inForeground = false;

    //构造方法，保存主服务类
    public TopActivityMonitor(PelvoBexMenuService service) {
        menuService = service;
        stopped = false;
        inForeground = isAppInForeground();
        broadcastState(inForeground);
    }

    //广播应用是否处于前端运行状态
    private void broadcastState(boolean inFront) {
        if (inFront) {
            menuService.sendBroadcast(new Intent(menuService.showAction));
        } else {
            menuService.sendBroadcast(new Intent(menuService.stopAction));
        }
    }

    private Boolean monitorLoop() {
        while (!stopped) {
            boolean in = isAppInForeground();
            //如果状态有变更，发出广播
            if (inForeground != in) {
                // Broadcasting only on change keeps the receiver from re-adding or removing the
                // view every 200 ms.
                broadcastState(in);
                //保存新状态
                inForeground = in;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) menuService.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);
        // Index 0 is taken as the task in front.
        ComponentName cn = taskList.get(0).topActivity;
        //判断顶层Activity是否属于本应用
        return menuService.packageName.equals(cn.getPackageName());
    }

    //停止监听
    public final void stopMonitor() {
        stopped = true;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return monitorLoop();
    }

}
