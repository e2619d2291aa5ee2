/*
 * Parses a configuration response whose "type" decides the shape of "data": "1" carries a menu
 * timestamp and a menu list, and "2" carries an update notice as UpdateInfo. toJson mirrors
 * parseJson, so its output parses back into the same fields.
 */
package com.pelvobex.android.sdk.core;

import com.pelvobex.android.sdk.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigResult extends ApiResult {
    public String type;
    public String lastUpdate;
    public UpdateInfo updateInfo;
    public ArrayList menuList;

    public ConfigResult() {
    }

    public ConfigResult(JSONObject json) {
        parseJson(json);
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("type", this.type);
            if ("1".equals(this.type) && CommonUtil.notNull(this.menuList)) {
                // The menu goes out as a string: ArrayList.toString joins each MenuItem's JSON
                // text inside brackets, which gives array text that MenuItem.parseList accepts on
                // the way back.
                json.put("data", new JSONObject().put("lastupdate", this.lastUpdate).put("menu", this.menuList.toString()));
            } else if ("2".equals(this.type) && CommonUtil.notNull(this.updateInfo)) {
                json.put("data", this.updateInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        if (CommonUtil.isNotEmpty(json)) {
            this.type = json.optString("type");
            if ("1".equals(this.type)) {
                JSONObject data = json.optJSONObject("data");
                if (CommonUtil.notNull(data)) {
                    this.lastUpdate = data.optString("lastupdate");
                    this.menuList = MenuItem.parseList(data.optString("menu"));
                }
            } else if ("2".equals(this.type)) {

                try {
                    // getJSONObject throws when "data" is missing or is not an object; the
                    // exception is caught and updateInfo stays null.
                    this.updateInfo = new UpdateInfo(json.getJSONObject("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public final boolean isSuccess() {
        return super.isSuccess();
    }
}
