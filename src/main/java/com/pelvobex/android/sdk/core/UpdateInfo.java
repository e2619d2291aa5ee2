/*
 * Update notice with content, title, download url, a force-update flag kept as a string and an app
 * version. The constructor and toJson use the same lowercase keys, so toJson output rebuilds an
 * equal object.
 */
package com.pelvobex.android.sdk.core;

import com.pelvobex.android.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateInfo extends BaseModel {
    public String content;
    public String title;
    public String url;
    public String forceUpdate;
    private String appVer;

    public UpdateInfo() {
    }

    public UpdateInfo(JSONObject update) {
        if (CommonUtil.isNotEmpty(update)) {
            this.content = update.optString("content");
            this.title = update.optString("title");
            this.url = update.optString("url");
            this.forceUpdate = update.optString("forceupdate");
            this.appVer = update.optString("appver");
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Chained puts stop at the first JSONException and leave the later keys unwritten.
            json.put("content", content).put("title", title).put("url", url).put("forceupdate", forceUpdate).put("appver", appVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
