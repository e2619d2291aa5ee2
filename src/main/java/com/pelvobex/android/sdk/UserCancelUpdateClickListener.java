/*
 * Answers the cancel button of the version-update dialog by broadcasting UPDATEVERSION_USERCANCEL.
 * It uses the same action as the two download listeners, so one receiver sees all three outcomes.
 */
package com.pelvobex.android.sdk;

import android.content.Context;
import android.content.DialogInterface;

import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

final class UserCancelUpdateClickListener implements DialogInterface.OnClickListener{
    final PelvoBex pelvoBex;
    private final Context context;
    UserCancelUpdateClickListener(PelvoBex pelvoBex,Context ctx){
        this.pelvoBex=pelvoBex;
        this.context=ctx;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName().concat("_APPAAME_ACTION_VERSIONUPDATE_POSTFIX"), PelvoBexCode.UPDATEVERSION_USERCANCEL, context);
    }
}
