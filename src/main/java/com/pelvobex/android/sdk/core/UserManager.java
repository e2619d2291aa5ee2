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
    private static UserManager instance = null;

    private UserAccount currentUser;
    private int status;
    private String currentAccount;
    private int authType = 0;
    private boolean rememberFlag = false;
    private String appId;
    private boolean autoLogin = true;
    private String channelId;
    private boolean accountSwitched = false;
    private String serverId;
    private boolean guest = false;
    private boolean initialized = false;
    private static String pendingUserId = "";
    private static String pendingLoginKey = "";
    private String extraData;
    private String logoutReason = "";

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();

        }
        return instance;
    }

    public static void reset() {

        int sta = 0;
        int authtype = 0;
        String ca = null;

        if (instance != null) {
            sta = instance.status;
            ca = instance.currentAccount;
            authtype = instance.authType;
        }
        instance = null;
        getInstance().status = sta;
        getInstance().currentAccount = ca;
        getInstance().authType = authtype;

        getInstance().saveAutoLogin(false);
        getInstance().currentUser = null;
    }

    private static ArrayList loadUserList() {
        ArrayList list = new ArrayList();
        String encLocalUserList = PrefsStore
                .getInstance("pelvobex_pfrfile_user_config").getString(
                        "PELVOBEX_KEY_USERLISTINFO");
        String localUserList = HexRc4Codec.decryptFromHex(encLocalUserList);
        try {
            boolean isNetworkUserList = CommonUtil.isNotEmpty((Object) localUserList);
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

    public static void markClearPasswordFlag(UserAccount currentUser) {
        ArrayList list = loadUserList();
        if (CommonUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                UserAccount user = (UserAccount) list.get(i);
                if (user.userId.equals(currentUser.userId) && user.loginKey.equals(currentUser.loginKey)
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

    public static void setPendingUserId(String userId) {
        pendingUserId = userId;
    }

    private void saveAutoLogin(boolean autoLogin) {
        PrefsStore.getInstance("pelvobex_pfrfile_user_config").putBoolean(
                "PELVOBEX_KEY_ISAUTOLOGIN", autoLogin);
        this.autoLogin = autoLogin;
    }

    public static void setPendingLoginKey(String loginKey) {
        pendingLoginKey = loginKey;
    }

    public static String getPendingUserId() {
        return pendingUserId;
    }

    public static String getPendingLoginKey() {
        return pendingLoginKey;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setCurrentAccount(String currentAccount) {
        this.currentAccount = currentAccount;
    }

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
        PrefsStore.getInstance("pelvobex_pfrfile_user_config").putString(
                "PELVOBEX_KEY_USERLISTINFO",
                HexRc4Codec.encryptToHex(list.toString()));
    }

    public final void setAccountSwitched(boolean accountSwitched) {
        this.accountSwitched = accountSwitched;
    }

    public final String getCurrentAccount() {
        return currentAccount;
    }

    public final void setLogoutReason(String logoutReason) {
        this.logoutReason = logoutReason;
    }

    public final void setGuest(boolean guest) {
        this.guest = guest;
    }

    public final int getAuthType() {
        return authType;
    }

    public final void setAuthType(int authType) {
        this.authType = authType;
    }

    public final void setRememberFlag(boolean rememberFlag) {
        this.rememberFlag = rememberFlag;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final boolean isAutoLogin() {
        autoLogin = PrefsStore.getInstance("pelvobex_pfrfile_user_config")
                .getBoolean("PELVOBEX_KEY_ISAUTOLOGIN");
        return autoLogin;
    }

    public final UserAccount getCurrentUser() {
        return currentUser;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final boolean isAccountSwitched() {
        return accountSwitched;
    }

    public final void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public final boolean isGuest() {
        return guest;
    }

    public final void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void markInitialized() {
        initialized = true;
    }

    public final String getLogoutReason() {
        return logoutReason;
    }

    public final PelvoBexUserInfo getUserInfo() {
        return CommonUtil.notNull(currentUser) ? new PelvoBexUserInfo(
                currentUser.userId, currentUser.userCode, currentUser.nickname, currentUser.avatarUrl)
                : null;
    }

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

    public final String getAppId() {
        return appId;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final String getServerId() {
        return serverId;
    }

    public final String getExtraData() {
        return extraData;
    }

    public final boolean hasLoginKey() {
        return CommonUtil.isNotEmpty((Object) getLoginKey());
    }

    public final void clearCurrentUser() {
        this.currentUser = null;
    }

    public final ArrayList getSortedUserList() {
        ArrayList list = loadUserList();
        if (CommonUtil.isNotEmpty(list)) {
            Collections.sort(list, new CurrentUserComparator(this));
        }
        return list;
    }
}
