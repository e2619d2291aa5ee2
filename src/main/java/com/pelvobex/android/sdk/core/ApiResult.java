/*
 * Holds the shared outcome of a server call, an integer code and a description, read from and
 * written to JSON under the keys "result" and "desc". Subclasses call these methods first and then
 * add their own keys.
 */
package com.pelvobex.android.sdk.core;

import com.pelvobex.android.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult extends BaseModel {
    public int resultCode;
    public String desc;

    public ApiResult(){}

    public ApiResult(JSONObject jo){
        parseJson(jo);
    }

    /**
     * The code is set to 0, so isSuccess reports false for a wrapped message.
     */
    public ApiResult(String result){
        this.resultCode = 0;
        this.desc = result;

    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("result", resultCode).put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void parseJson(JSONObject json){
        if(CommonUtil.isNotEmpty(json)){
            this.resultCode = json.optInt("result");
            this.desc = json.optString("desc");
        }
    }

    public boolean isSuccess(){
        return this.resultCode == 1;
    }

}
