/*
 * Receives every message of the ad activity's dispatcher after the dispatcher's own progress
 * handling, and drives the image step. The download task it starts reports back to the same
 * dispatcher, and that reply's obj holds a file path to decode.
 */
package com.pelvobex.android.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.pelvobex.android.sdk.net.MessageCallback;
import com.pelvobex.android.sdk.util.ImageDownloadTask;

/**
 * 弹窗广告消息处理: 105 无广告关闭, 106 下载图片, -9999 图片下载完成后显示
 */
final class WindowAdsHandler implements MessageCallback {
    final PelvoBexWindowAdsActivity activity;

    WindowAdsHandler(PelvoBexWindowAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message msg) {
        if (105 == msg.what) {
            activity.finish();
        } else if (106 == msg.what) {
            // The task is given activity.messageHandler, so its completion message comes back
            // through this same method.
            new ImageDownloadTask((String) msg.obj, activity.messageHandler, activity.adsId, true).start();
        } else if (-9999 == msg.what) {
            // A missing or unreadable file decodes to null, and the activity then finishes instead
            // of showing an empty window.
            Bitmap bitmap = BitmapFactory.decodeFile((String) msg.obj);
            if (bitmap == null) {
                activity.finish();
            } else {
                activity.adView.setImageBitmap(bitmap);
                // The click listener is attached only after a bitmap is shown, so the ad cannot be
                // tapped before its image appears.
                activity.adView.setOnClickListener(new WindowAdsClickListener(this));
            }
        }
    }
}
