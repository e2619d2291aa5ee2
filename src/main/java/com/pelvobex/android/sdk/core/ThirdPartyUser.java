/*
 * Account details returned by an external login, parsed from a JSON string. UserAccount's
 * constructor copies these package-private fields, turning "gao7UserID" into userId and weiboMode
 * into loginType.
 */
package com.pelvobex.android.sdk.core;

import com.pelvobex.android.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThirdPartyUser extends ApiResult {
    String platformUserId;
    String userCode;
    String profileImageUrl;
    private String avatarLarge;
    String nickName;
    String weiboMode;
    String loginKey;
    String token;
    String userDesc;

    public ThirdPartyUser(){}

    /**
     * Any exception, including one from unparsable text, is caught and printed, leaving every
     * field at its default null or 0 instead of failing construction.
     */
    public ThirdPartyUser(String jsonInfo){
        try {
            JSONObject data = new JSONObject(jsonInfo);
            parseJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // These keys match those read in parseJson, so toJson output as text can be fed back
            // into the String constructor.
            json.put("gao7UserID", this.platformUserId);
            json.put("userCode", this.userCode);
            json.put("profileImageUrl", this.profileImageUrl);
            json.put("avatarLarge", this.avatarLarge);
            json.put("nickName", this.nickName);
            json.put("weiboMode", this.weiboMode);
            json.put("loginKey", this.loginKey);
            json.put("token", this.token);
            json.put("userdesc", this.userDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        if (CommonUtil.isNotEmpty(json)) {
            this.platformUserId = json.optString("gao7UserID");
            this.userCode = json.optString("userCode");
            this.profileImageUrl = json.optString("profileImageUrl");
            // avatarLarge is private and is not carried into UserAccount, which takes
            // profileImageUrl as its avatar.
            this.avatarLarge = json.optString("avatarLarge");
            this.nickName = json.optString("nickName");
            this.weiboMode = json.optString("weiboMode");
            this.loginKey = json.optString("loginKey");
            this.token = json.optString("token");
            this.userDesc = json.optString("userdesc");
        }
    }
}
