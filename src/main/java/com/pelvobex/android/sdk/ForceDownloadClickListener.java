/*
 * Handles the confirm button of the forced-update dialog. When external storage is mounted it
 * opens the update address through AdStats and broadcasts UPDATEVERSION_FORCE_DOWNING. Otherwise
 * it shows the storage-failure toast and broadcasts UPDATEVERSION_UNMOUNTED_SDCARD. Both
 * broadcasts go to the package name plus the version-update suffix.
 */
package com.pelvobex.android.sdk;

import android.content.Context;
import android.content.DialogInterface;

import com.pelvobex.android.sdk.core.UpdateInfo;
import com.pelvobex.android.sdk.util.AdStats;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.FileUtil;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

final class ForceDownloadClickListener implements DialogInterface.OnClickListener{
     final PelvoBex pelvoBex;
     private final UpdateInfo updateInfo;
     private final Context context;
     ForceDownloadClickListener(PelvoBex pelvoBex,UpdateInfo uInfo,Context ctx){
         this.pelvoBex=pelvoBex;
         this.updateInfo=uInfo;
         this.context=ctx;
     }
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // The storage check decides everything: without mounted storage the update address is
            // not opened at all. Both branches broadcast on the same action, so one receiver
            // learns the outcome either way.
            if (FileUtil.isSdCardMounted()) {
                AdStats.openUrl(updateInfo.url,context);
                PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_VERSIONUPDATE_POSTFIX"), PelvoBexCode.UPDATEVERSION_FORCE_DOWNING, context);
            }else{
                PelvoBexUtils.showShort(PelvoBexUtils.getString(PelvoBexUtils.getStringId("pelvobex_downnewapk_down_fail_sdcard")));
                PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_VERSIONUPDATE_POSTFIX"), PelvoBexCode.UPDATEVERSION_UNMOUNTED_SDCARD, context);
            }
        }
    }
