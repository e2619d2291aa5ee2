/*
 * Relays each result received on the SDK message action to every listener in
 * PelvoBex.messageCallbacks, in the order they were added, passing on the same result code and
 * bundle. init installs it as the listener for that action.
 */
package com.pelvobex.android.sdk;

import android.os.Bundle;

import com.pelvobex.android.sdk.listener.OnProcessListener;
import com.pelvobex.android.sdk.util.CommonUtil;

final class ProcessListenerDispatcher implements OnProcessListener {
    final PelvoBex pelvoBex;
    ProcessListenerDispatcher(PelvoBex pelvoBex){
        this.pelvoBex=pelvoBex;
    }
    /**
     *将消息分发给所有已注册的回调
     *@param resultType
     *@param bundle
     */
    @Override
    public final void finishProcess(int resultType, Bundle bundle) {
        if(CommonUtil.isNotEmpty(PelvoBex.messageCallbacks)){
            for(int i=0;i<PelvoBex.messageCallbacks.size();i++){
                OnProcessListener curListener=(OnProcessListener) PelvoBex.messageCallbacks.get(i);
                if(curListener!=null){
                    curListener.finishProcess(resultType, bundle);
                }
            }
        }
    }
}
