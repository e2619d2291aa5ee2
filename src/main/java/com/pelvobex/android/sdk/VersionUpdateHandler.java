/*
 * Receives message 107 from UpdateCheckCallback and shows an update dialog on the context given to
 * setVersionUpdateListener, but only when that listener and context are both set. forceUpdate 0
 * shows an information dialog, 1 a dialog with confirm and cancel buttons, and 2 a dialog with a
 * single download button; any other value shows nothing. Modes 1 and 2 first register a
 * version-update receiver for the listener.
 */
package com.pelvobex.android.sdk;

import android.content.Context;
import android.os.Message;

import com.pelvobex.android.sdk.core.UpdateInfo;
import com.pelvobex.android.sdk.net.MessageCallback;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;

final class VersionUpdateHandler implements MessageCallback {
    final PelvoBex pelvoBex;
    VersionUpdateHandler(PelvoBex pelvoBex){
        this.pelvoBex=pelvoBex;
    }
    @Override
    public final void onMessage(Message msg) {
        if(107==msg.what){//版本更新结果
            if(CommonUtil.notNull(pelvoBex.versionUpdateListener) && CommonUtil.notNull(pelvoBex.context)){
                // The cast relies on UpdateCheckCallback posting an UpdateInfo as the message
                // object.
                final UpdateInfo updateInfo=(UpdateInfo)msg.obj;
                Context mCtx=pelvoBex.context;
                if("0".equals(updateInfo.forceUpdate)){//不强制更新
                    PelvoBexUtils.showDialog(mCtx, updateInfo.title, updateInfo.content);
                }else if("1".equals(updateInfo.forceUpdate)){//普通警告强制更新
                    // Each such message registers another receiver, because
                    // registerVersionUpdateReceiver keeps no record of earlier ones.
                    PelvoBex.registerVersionUpdateReceiver(pelvoBex.versionUpdateListener,pelvoBex.context);
                    PelvoBexUtils.showDialog(mCtx
                            , updateInfo.title, updateInfo.content
                            , PelvoBexUtils.getStringId("pelvobex_btn_confirm")
                            , new RecommendDownloadClickListener(pelvoBex,updateInfo,mCtx)
                            , PelvoBexUtils.getStringId("pelvobex_btn_cancel")
                            , new UserCancelUpdateClickListener(pelvoBex,mCtx));
                }else if("2".equals(updateInfo.forceUpdate)){//高度警告强制更新
                    PelvoBex.registerVersionUpdateReceiver(pelvoBex.versionUpdateListener,pelvoBex.context);
                    PelvoBexUtils.showDialog(mCtx, updateInfo.title, updateInfo.content
                            , new ForceDownloadClickListener(pelvoBex,updateInfo,mCtx));
                }
            }
        }
    }
}
