/*
 * On a click, records a click stat for handler.activity.adsId and then passes that activity to
 * PelvoBexWindowAdsActivity.onAdClicked.
 */
package com.pelvobex.android.sdk.activity;

import android.view.View;

import com.pelvobex.android.sdk.util.AdStats;

/**
 * 窗口广告点击监听
 */
final class WindowAdsClickListener implements View.OnClickListener {

    final WindowAdsHandler handler;

    WindowAdsClickListener(WindowAdsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        AdStats.sendClickStat(handler.activity.adsId);
        PelvoBexWindowAdsActivity.onAdClicked(handler.activity);
    }

}
