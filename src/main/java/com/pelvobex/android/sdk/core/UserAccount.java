/*
 * Stored login account, built from JSON or copied from a ThirdPartyUser. toString writes it back
 * as JSON, so UserManager can keep a list of accounts as one JSON array string. Elsewhere an
 * account is identified by its userId together with its loginKey.
 */
package com.pelvobex.android.sdk.core;

import com.pelvobex.android.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserAccount extends ApiResult {
    public String userId;
    public String userCode;
    public String nickname;
    public String loginKey;
    public String loginType;

    public String clearPasswordFlag;
    String userDesc;
    String token;
    String avatarUrl;

    public UserAccount() {
    }

    public UserAccount(JSONObject json) {
        parseJson(json);
    }

    /**
     * Copies profile and login fields only; resultCode stays 0, and desc and clearPasswordFlag
     * stay null.
     */
    public UserAccount(ThirdPartyUser user){
        userId = user.platformUserId;
        nickname = user.nickName;
        loginKey = user.loginKey;
        loginType = user.weiboMode;

        token = user.token;
        avatarUrl = user.profileImageUrl;
        userDesc = user.userDesc;
        userCode = user.userCode;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("userid", userId);
            json.put("usercode", userCode);
            json.put("userdesc", userDesc);
            json.put("token", token);
            json.put("nickname", nickname);
            json.put("avatarurl", avatarUrl);
            json.put("loginkey", loginKey);
            json.put("logintype", loginType);
            // The key is spelled "clearPasswordFlg" here and in parseJson; both must change
            // together, or stored flags will read back empty.
            json.put("clearPasswordFlg", clearPasswordFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        if (CommonUtil.isNotEmpty(json)) {
            userId = json.optString("userid");
            userCode = json.optString("usercode");
            userDesc = json.optString("userdesc");
            token = json.optString("token");
            nickname = json.optString("nickname");
            avatarUrl = json.optString("avatarurl");
            loginKey = json.optString("loginkey");
            loginType = json.optString("logintype");
            clearPasswordFlag = json.optString("clearPasswordFlg");
        }
    }

    @Override
    public final boolean isSuccess(){
        return this.resultCode==1;
    }

    @Override
    public final String toString(){
        return toJson().toString();
    }
}
