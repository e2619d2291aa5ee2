package com.pelvobex.android.sdk.activity;

import android.view.View;

import com.pelvobex.android.sdk.util.AdStats;

/**
 * 窗口广告点击监听
 */
final class WindowAdsClickListener implements View.OnClickListener {

    final WindowAdsHandler parent;

    WindowAdsClickListener(WindowAdsHandler parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        AdStats.sendClickStat(parent.activity.adsId);
        PelvoBexWindowAdsActivity.onAdClicked(parent.activity);
    }

}
