/*
 * Builds a banner record from JSON, mapping "img" to image and "url" to url; a null or empty
 * object leaves every field at its default.
 */
package com.pelvobex.android.sdk.core;

import com.pelvobex.android.sdk.util.CommonUtil;

import org.json.JSONObject;

public final class BannerInfo extends BaseModel {
    public String image;
    public String url;
    private int type;

    public BannerInfo() {
    }

    public BannerInfo(JSONObject json) {
        if (CommonUtil.isNotEmpty(json)) {
            this.type = json.optInt("type");
            this.image = json.optString("img");
            this.url = json.optString("url");
        }
    }
}
