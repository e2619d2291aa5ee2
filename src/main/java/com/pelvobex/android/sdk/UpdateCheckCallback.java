/*
 * Handles the update check that init starts. A type 2 response with update info posts message 107
 * carrying that info to the PelvoBex message dispatcher. A type 1 response with a menu list sorts
 * the items by seq and stores them, encoded through HexRc4Codec, with their last-update stamp.
 * Every path clears the menu-updating flag and broadcasts menu update completion.
 */
package com.pelvobex.android.sdk;

import android.content.Context;
import android.content.Intent;

import com.pelvobex.android.sdk.core.ConfigResult;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.net.ApiCallback;
import com.pelvobex.android.sdk.util.PelvoBexLoader;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HexRc4Codec;
import com.pelvobex.android.sdk.util.PrefsStore;

import org.json.JSONObject;

import java.util.Collections;

final class UpdateCheckCallback implements ApiCallback{
        final PelvoBex pelvoBex;
        UpdateCheckCallback(PelvoBex pelvoBex){
            this.pelvoBex=pelvoBex;
        }
        @Override
        public final void onFailure() {
            UserManager.getInstance().setMenuUpdating(false);
            String action=PelvoBex.getPackageName().concat("_APPAAME_ACTION_UPDATEMENUCOMPLETE_MENU");
            Intent i=new Intent(action);
            Context mCtx = PelvoBexUtils.getContext();
            mCtx.sendBroadcast(i);
        }
        @Override
        public final void onResult(JSONObject data) {
            if(CommonUtil.notNull(data)){
                ConfigResult cr=new ConfigResult(data);
                // This branch does its own flag reset and broadcast and then returns, so the
                // shared ending below does not run twice.
                if("2".equals(cr.type) && CommonUtil.notNull(cr.updateInfo)){//Apk更新
                    UserManager.getInstance().setMenuUpdating(false);
                    String action=PelvoBex.getPackageName().concat("_APPAAME_ACTION_UPDATEMENUCOMPLETE_MENU");
                    Intent i=new Intent(action);
                    Context mCtx = PelvoBexUtils.getContext();
                    mCtx.sendBroadcast(i);
                    // VersionUpdateHandler receives this as msg.what 107, with the UpdateInfo as
                    // msg.obj.
                    PelvoBexLoader.sendMessage(pelvoBex.messageDispatcher, 107, cr.updateInfo);
                    return;
                }else if("1".equals(cr.type) && CommonUtil.notNull(cr.menuList)){//菜单更新
                    Collections.sort(cr.menuList,new MenuItemComparator(pelvoBex));
                    PrefsStore settings=PrefsStore.getInstance();
                    settings.putString("PELVOBEX_KEY_MENUINFO", HexRc4Codec.encryptToHex(cr.menuList.toString()));
                    // Stays 1 when lastUpdate is empty or not a number; for example, an unparsable
                    // value makes parseLong throw and the catch sets 1 again.
                    long lastUpdate=1;
                    if(CommonUtil.isNotEmpty(cr.lastUpdate)){
                        try{
                            lastUpdate=Long.parseLong(cr.lastUpdate);
                        }catch(Exception e){
                            lastUpdate=1;
                        }
                    }
                    settings.putLong("PELVOBEX_KEY_LASTUPDATE_MENU", lastUpdate);
                }
            }
            // Reached for a null response, an unknown type, or a type without its data, as well as
            // after a menu update.
            UserManager.getInstance().setMenuUpdating(false);
            String action=PelvoBex.getPackageName().concat("_APPAAME_ACTION_UPDATEMENUCOMPLETE_MENU");
            Intent i=new Intent(action);
            Context mCtx = PelvoBexUtils.getContext();
            mCtx.sendBroadcast(i);
        }
    }
