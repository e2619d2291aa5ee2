/*
 * Handles the payment result string posted as what 1. It dismisses the progress, cuts out
 * resultStatus, checks the signature and pulls out the order number, then reports success or
 * failure through reportPayResult and broadcasts success. Any error during this shows the raw
 * response in a dialog. Every message, what 1 included, then goes to super.handleMessage.
 */
package com.pelvobex.android.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvobex.android.sdk.PelvoBex;
import com.pelvobex.android.sdk.alipay.AlipayResultChecker;
import com.pelvobex.android.sdk.alipay.DialogHelper;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.extra.PelvoBexCode;

/**
 * 支付信息回调处理器
 */
final class VoucherPaymentHandler extends Handler {

    final PelvoBexVoucherActivity activity;


    VoucherPaymentHandler(PelvoBexVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // The cast runs before the switch, so a non-String obj throws for any what. The outer
            // catch swallows that exception and super.handleMessage is skipped.
            String response = (String) msg.obj;
            switch (msg.what) {
                case 1: {
                    // The progress is dismissed before parsing, so it closes even when parsing
                    // fails.
                    activity.dismissProgress();
                    try {
                        // 解析返回的数据
                        String resultStatus = response.substring(response.indexOf(
                                "resultStatus=")
                                + "resultStatus={".length(),
                                response.indexOf("};memo="));
                        // The checker is built from the whole response, not from the extracted
                        // status.
                        AlipayResultChecker payResult = new AlipayResultChecker(
                                response);
                        // 验证支付宝返回结果的RSA签名，返回1表示验证失败
                        int result = payResult
                                .checkSign("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCASyo4A50nCxltd+SbkgAa+4I9lvHl4VktBTwNgtGuJcZrRYDR831KfBvarilYbNqaWpN0ySbCMYohYqxF4UV+9E8rsjgTtHHKj0P/9EHhugjFsGQYhM1AcKYVY5GLsTaj22F66cN8uIvKpPl/BPz0p1kneLukh+e7+Z2+5U9fQQIDAQAB");
                        if (1 != result) {
                            // "-1" is reported as the order code when the response has no
                            // &out_trade_no=" field.
                            String rspCode = "-1";
                            if (-1 != response.indexOf("&out_trade_no=\"")) {
                                // Takes the text after &out_trade_no=" up to the next double
                                // quote, so ...&out_trade_no="A1"&... gives A1. Without a closing
                                // quote the end index is -1 and substring throws into the catch.
                                String aliOrderId = response
                                        .substring(response
                                                .indexOf("&out_trade_no=\"")
                                                + "&out_trade_no=\"".length());
                                rspCode = aliOrderId.substring(0,
                                        aliOrderId.indexOf("\""));
                            }
                            // Only status "9000" takes this path. It reports status "1" with an
                            // empty memo and broadcasts PAYSECURE_SUCCESS with the order code
                            // under KEY_ORDER_CODE. Any other status reports "2" with the memo and
                            // sends no broadcast.
                            if (resultStatus.equals("9000")) {
                                PelvoBexVoucherActivity.reportPayResult(
                                		activity, rspCode, "1", "");
                                Bundle extras = new Bundle();
                                extras.putString(PelvoBex.KEY_ORDER_CODE, rspCode);
                                // 发送广播通知支付成功
                                if ("flag_menu".equals(activity.flag)) {
                                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                                                    .concat("_APPAAME_ACTION_MESSAGE_POSTFIX"),
                                        PelvoBexCode.PAYSECURE_SUCCESS,
                                            activity, extras);
                                } else {
                                    PelvoBexUtils.sendBroadcast(PelvoBex.getPackageName()
                                                    .concat("_APPAAME_ACTION_VOUCHERCENTER"),
                                        PelvoBexCode.PAYSECURE_SUCCESS,
                                            activity, extras);
                                }
                            } else {
                                // Takes the memo as the text after "memo={" up to the first "}",
                                // so "memo={abc}" gives "abc".
                                String memo = response.substring(response
                                        .indexOf("memo={") + "memo={".length());
                                memo = memo.substring(0, memo.indexOf("}"));
                                PelvoBexVoucherActivity.reportPayResult(
                                		activity, rspCode, "2",
                                        memo);

                            }
                        } else {
                            // 检测签名失败
                            DialogHelper
                                    .showInfo(
                                            activity,
                                            "提示",
                                            activity.getString(CommonUtil
                                                    .getStringResourceId(
                                                    		activity,
                                                            PelvoBex
                                                                    .getPackageName(),
                                                            "pelvobex_alipay_hint_check_sign_failed")),
                                            android.R.drawable.ic_dialog_alert);
                        }
                    } catch (Exception e) {
                        // Any exception from parsing, checking or reporting ends here, and the raw
                        // response text is shown in an info dialog.
                        e.printStackTrace();
                        DialogHelper.showInfo(activity, "提示", response,
                                CommonUtil.getDrawableResourceId(activity, PelvoBex.getPackageName(),
                                        "pelvobex_alipay_info"));
                    }

                }
                break;
                default:
                    break;
            }
            // Runs for every what once the switch completes without an uncaught exception.
            super.handleMessage(msg);
        } catch (Exception e) {
            // An exception that escapes the inner catch is only logged, so nothing is reported and
            // no dialog appears.
            e.printStackTrace();
        }
    }
}
