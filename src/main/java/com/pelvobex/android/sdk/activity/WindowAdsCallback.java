/*
 * Takes the ad-data reply for PelvoBexWindowAdsActivity. It closes the progress dialog, stores a
 * BannerInfo in the activity, and sends 106 with the image address. When there is no reply or no
 * image it sends 105 instead, which makes WindowAdsHandler finish the activity.
 */
package com.pelvobex.android.sdk.activity;

import com.pelvobex.android.sdk.net.ApiCallback;
import com.pelvobex.android.sdk.core.BannerInfo;
import com.pelvobex.android.sdk.util.PelvoBexLoader;
import com.pelvobex.android.sdk.util.CommonUtil;

import org.json.JSONObject;

/**
 * 获取广告信息回调类
 */
final class WindowAdsCallback implements ApiCallback {

    final PelvoBexWindowAdsActivity activity;

    WindowAdsCallback(PelvoBexWindowAdsActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onResult(JSONObject result) {
        // 103 goes out before anything else, so the dialog closes whichever branch follows.
        PelvoBexLoader.sendEmptyMessage(activity.messageHandler, 103);
        if (result != null) {
            // adInfo is written before 106 is queued, so it is already set when the image is shown
            // and tapped.
            activity.adInfo = new BannerInfo(result);
            if (activity.adInfo == null || !CommonUtil.isNotEmpty(activity.adInfo.image)) {
                // 广告信息获取失败，隐藏控件
                PelvoBexLoader.sendEmptyMessage(activity.messageHandler, 105);
            } else {
                // 加载广告
                PelvoBexLoader.sendMessage(activity.messageHandler, 106, activity.adInfo.image);
            }
        } else {
            // 广告信息获取失败，隐藏控件
            PelvoBexLoader.sendEmptyMessage(activity.messageHandler, 105);
        }
    }

    @Override
    public final void onFailure() {
        // A failed request is handled like an empty reply: 105 ends the ad activity.
        PelvoBexLoader.sendEmptyMessage(activity.messageHandler, 105);
    }
}
