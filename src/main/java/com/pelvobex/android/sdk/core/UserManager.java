/*
 * Process-wide holder of SDK settings and the signed-in account, reached through the instance that
 * getInstance creates on first use. Accounts seen on this device are kept as one preference
 * string: a JSON array of UserAccount objects passed through HexRc4Codec. loadUserList reads that
 * string, and setCurrentUser and markClearPasswordFlag rewrite it whole. The auto-login flag is
 * also kept in preferences, while the other settings and flags live only in memory and return to
 * defaults on reset. Each stored account is identified by its userId and loginKey together.
 */
package com.pelvobex.android.sdk.core;

import com.pelvobex.android.sdk.extra.PelvoBexUserInfo;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.HexRc4Codec;
import com.pelvobex.android.sdk.util.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class UserManager {

    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * getInstance creates this on first use and reset replaces it; callers holding the old
     * instance keep seeing its old state.
     */
    private static UserManager instance = null;

    private UserAccount currentUser;
    private int appId;
    private String appKey;
    private int screenOrientation = 0;
    private boolean debugMode = false;
    private String roleAppId;
    private boolean autoLogin = true;
    private String roleChannelId;
    private boolean menuUpdating = false;
    private String serverId;
    private boolean autoLoggingIn = false;
    private boolean channelIdLoaded = false;
    /**
     * These are static, so they outlive reset, unlike the instance fields.
     */
    private static String packageName = "";
    private static String umengAppKey = "";
    private String extraData;
    private String channelId = "";

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();

        }
        return instance;
    }

    /**
     * Builds a fresh instance that keeps only appId, appKey and screenOrientation. For example,
     * appId 5 and orientation 1 survive, while serverId, channelId and every flag return to their
     * defaults. Auto-login is switched off both in memory and in preferences.
     */
    public static void reset() {

        int appId = 0;
        int screenOrientation = 0;
        String appKey = null;

        if (instance != null) {
            appId = instance.appId;
            appKey = instance.appKey;
            screenOrientation = instance.screenOrientation;
        }
        // Clearing the field first makes the getInstance calls below create the new instance.
        instance = null;
        getInstance().appId = appId;
        getInstance().appKey = appKey;
        getInstance().screenOrientation = screenOrientation;

        getInstance().saveAutoLogin(false);
        getInstance().currentUser = null;
    }

    /**
     * Returns the accounts in stored order, each a new object, so changes to them persist only
     * when a caller writes the list back. An empty or unparsable store gives an empty list, and a
     * failure partway keeps the accounts read before it.
     */
    private static ArrayList loadUserList() {
        ArrayList list = new ArrayList();
        String encLocalUserList = PrefsStore
                .getInstance("pelvobex_pfrfile_user_config").getString(
                        "PELVOBEX_KEY_USERLISTINFO");
        String localUserList = HexRc4Codec.decryptFromHex(encLocalUserList);
        try {
            boolean isNetworkUserList = CommonUtil.isNotEmpty(localUserList);
            if (isNetworkUserList) {
                JSONArray jsonArray = new JSONArray(localUserList);
                if (CommonUtil.notNull(jsonArray)) {
                    int length = jsonArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            UserAccount user = new UserAccount(jsonArray.getJSONObject(i));
                            list.add(user);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Marks the stored entry matching the given account's userId and loginKey with flag "1" and
     * rewrites the store. The passed account itself is not changed, and with no match the list is
     * written back as loaded.
     */
    public static void markClearPasswordFlag(UserAccount account) {
        ArrayList list = loadUserList();
        if (CommonUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                UserAccount user = (UserAccount) list.get(i);
                if (user.userId.equals(account.userId) && user.loginKey.equals(account.loginKey)
                        ) {
                    user.clearPasswordFlag = "1";
                    break;
                }
            }
        }
        PrefsStore.getInstance("pelvobex_pfrfile_user_config").putString(
                "PELVOBEX_KEY_USERLISTINFO",
                HexRc4Codec.encryptToHex(list.toString()));
    }

    public static void setPackageName(String packageName) {
        UserManager.packageName = packageName;
    }

    private void saveAutoLogin(boolean autoLogin) {
        PrefsStore.getInstance("pelvobex_pfrfile_user_config").putBoolean(
                "PELVOBEX_KEY_ISAUTOLOGIN", autoLogin);
        this.autoLogin = autoLogin;
    }

    public static void setUmengAppKey(String umengAppKey) {
        UserManager.umengAppKey = umengAppKey;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getUmengAppKey() {
        return umengAppKey;
    }

    public final int getAppId() {
        return this.appId;
    }

    public final void setAppId(int appId) {
        this.appId = appId;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Besides making the account current, this turns auto-login on, sets clearPasswordFlag to "0"
     * on the caller's own object, and merges the account into the stored list.
     */
    public final void setCurrentUser(UserAccount currentUser) {
        UserManager.getInstance().saveAutoLogin(true);
        currentUser.clearPasswordFlag = "0";
        this.currentUser = currentUser;
        ArrayList list = loadUserList();

        // Update the stored entry for this account, or append it if absent.
        boolean needInsert = true;
        if (CommonUtil.isNotEmpty(list)) {
            if (CommonUtil.isNotEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    UserAccount user = (UserAccount) list.get(i);
                    // An existing entry keeps its own userId and loginKey, which are the match
                    // keys, and takes the other profile fields from the new account; resultCode
                    // and desc are not copied.
                    if (user.userId.equals(currentUser.userId) && user.loginKey.equals(currentUser.loginKey)
                            ) {
                        user.userCode = currentUser.userCode;
                        user.avatarUrl = currentUser.avatarUrl;
                        user.loginType = currentUser.loginType;
                        user.nickname = currentUser.nickname;
                        user.token = currentUser.token;
                        user.userDesc = currentUser.userDesc;
                        user.clearPasswordFlag = currentUser.clearPasswordFlag;
                        needInsert = false;
                        break;
                    }
                }
            }

            if (needInsert) {
                list.add(currentUser);
            }
        } else {
            list.add(currentUser);
        }
        // The whole list is written back as one string, replacing what was stored.
        PrefsStore.getInstance("pelvobex_pfrfile_user_config").putString(
                "PELVOBEX_KEY_USERLISTINFO",
                HexRc4Codec.encryptToHex(list.toString()));
    }

    public final void setMenuUpdating(boolean menuUpdating) {
        this.menuUpdating = menuUpdating;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final void setAutoLoggingIn(boolean autoLoggingIn) {
        this.autoLoggingIn = autoLoggingIn;
    }

    public final int getScreenOrientation() {
        return screenOrientation;
    }

    public final void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public final void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public final void setRoleAppId(String roleAppId) {
        this.roleAppId = roleAppId;
    }

    /**
     * Reads the stored flag on each call, so a value saved earlier, even by a previous instance or
     * run, is what gets returned.
     */
    public final boolean isAutoLogin() {
        autoLogin = PrefsStore.getInstance("pelvobex_pfrfile_user_config")
                .getBoolean("PELVOBEX_KEY_ISAUTOLOGIN");
        return autoLogin;
    }

    public final UserAccount getCurrentUser() {
        return currentUser;
    }

    public final void setRoleChannelId(String roleChannelId) {
        this.roleChannelId = roleChannelId;
    }

    public final boolean isMenuUpdating() {
        return menuUpdating;
    }

    public final void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public final boolean isAutoLoggingIn() {
        return autoLoggingIn;
    }

    public final void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public final boolean isChannelIdLoaded() {
        return channelIdLoaded;
    }

    public final void markChannelIdLoaded() {
        channelIdLoaded = true;
    }

    public final String getChannelId() {
        return channelId;
    }

    /**
     * Returns null when no one is signed in; otherwise builds a new PelvoBexUserInfo from the id,
     * code, nickname and avatar url.
     */
    public final PelvoBexUserInfo getUserInfo() {
        return CommonUtil.notNull(currentUser) ? new PelvoBexUserInfo(
                currentUser.userId, currentUser.userCode, currentUser.nickname, currentUser.avatarUrl)
                : null;
    }

    /**
     * Like the getters below it, this returns "" rather than null when no account is current.
     */
    public final String getUserId() {
        return CommonUtil.notNull(currentUser) ? currentUser.userId : "";
    }

    public final String getUserDesc() {
        return CommonUtil.notNull(currentUser) ? currentUser.userDesc : "";
    }

    public final String getLoginKey() {
        return CommonUtil.notNull(currentUser) ? currentUser.loginKey : "";
    }

    public final String getToken() {
        return CommonUtil.notNull(currentUser) ? currentUser.token : "";
    }

    public final String getNickname() {
        return CommonUtil.notNull(currentUser) ? currentUser.nickname : "";
    }

    public final String getLoginType() {
        return CommonUtil.notNull(currentUser) ? currentUser.loginType : "";
    }

    public final String getRoleAppId() {
        return roleAppId;
    }

    public final String getRoleChannelId() {
        return roleChannelId;
    }

    public final String getServerId() {
        return serverId;
    }

    public final String getExtraData() {
        return extraData;
    }

    /**
     * False when nobody is signed in, since getLoginKey then returns "".
     */
    public final boolean hasLoginKey() {
        return CommonUtil.isNotEmpty(getLoginKey());
    }

    /**
     * Drops only the in-memory account; the stored list and the auto-login flag are left as they
     * are.
     */
    public final void clearCurrentUser() {
        this.currentUser = null;
    }

    /**
     * Loads a fresh copy of the stored accounts and moves the current account to the front,
     * keeping the others in stored order; sorting does not change what is stored.
     */
    public final ArrayList getSortedUserList() {
        ArrayList list = loadUserList();
        if (CommonUtil.isNotEmpty(list)) {
            Collections.sort(list, new CurrentUserComparator(this));
        }
        return list;
    }
}
