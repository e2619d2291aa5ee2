/*
 * Payment result model that adds order and goods details to the shared code and description. Every
 * extra field is read with optString, so a missing key becomes an empty string rather than null.
 * toJson writes the fields back under the same lowercase keys.
 */
package com.pelvobex.android.sdk.core;

import com.pelvobex.android.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayResult extends ApiResult {
    public String message;
    public String errCode;
    public String orderId;
    private String goodsId;
    public String goodsName;
    public String goodsDesc;
    public String goodsFee;
    public String notifyUrl;

    public PayResult(){}

    public PayResult(JSONObject json){
        parseJson(json);
    }

    @Override
    public final JSONObject toJson() {
        JSONObject object = super.toJson();

        try {
            object.put("message", this.message);
            object.put("errcode", this.errCode);
            object.put("orderid", this.orderId);
            // goodsId is private and has no accessor, so this JSON output is the only place its
            // value leaves the object.
            object.put("goodsid", this.goodsId);
            object.put("goodsname", this.goodsName);
            object.put("goodsdesc", this.goodsDesc);
            object.put("goodsfee", this.goodsFee);
            object.put("notifyurl", this.notifyUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public final void parseJson(JSONObject json) {
        // The shared "result" and "desc" are read first through ApiResult; success still means a
        // result code of exactly 1.
        super.parseJson(json);
        if(CommonUtil.isNotEmpty(json)){
            this.message = json.optString("message");
            this.errCode = json.optString("errcode");
            this.orderId = json.optString("orderid");
            this.goodsId = json.optString("goodsid");
            this.goodsName = json.optString("goodsname");
            this.goodsDesc = json.optString("goodsdesc");
            this.goodsFee = json.optString("goodsfee");
            this.notifyUrl = json.optString("notifyurl");
        }

    }

    @Override
    public final boolean isSuccess() {
        return super.isSuccess();
    }
}
