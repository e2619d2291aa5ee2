/*
 * Menu entry model. parseList turns a JSON array string into a list of entries, and toString
 * writes each entry back as JSON text; together they let ConfigResult round-trip its "menu" value
 * as one string.
 */
package com.pelvobex.android.sdk.core;

import com.pelvobex.android.sdk.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MenuItem extends BaseModel {
    public String title;
    public String url;
    public String seq;
    public String id;
    public String iconPath;


    public MenuItem(){}

    /**
     * A null or empty object leaves every field null.
     */
    private MenuItem(JSONObject json){
        if(CommonUtil.isNotEmpty(json)){
            this.title = json.optString("title");
            this.url = json.optString("url");
            this.id = json.optString("id");
            this.seq = json.optString("seq");
        }
    }

    /**
     * Malformed text yields the entries parsed before the failure, or an empty list; the list
     * returned is never null.
     */
    public static ArrayList parseList(String json){
        ArrayList list = new ArrayList();

        try {
            JSONArray array = new JSONArray(json);
            if(CommonUtil.isNotEmpty(array)){
                for (int i = 0; i < array.length(); i++) {
                    list.add(new MenuItem(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private JSONObject toJson(){
        JSONObject o =  new JSONObject();

        try {
            o.put("title", this.title);
            o.put("url", this.url);
            o.put("seq", this.seq);
            o.put("id", this.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return o;
    }

    @Override
    public final String toString(){
        // Gives compact JSON with title, url, seq and id, which ArrayList.toString relies on when
        // a list of entries is written as array text.
        return toJson().toString();
    }

}
