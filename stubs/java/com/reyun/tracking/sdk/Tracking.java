/*
 * Stand-in for the install tracking service's SDK, whose server cannot be had: only the members
 * that the project calls. Each event that it would send is logged, with all its fields, as one
 * line under the tag Tracking, e.g. setOrder(o1, CNY, 6.0).
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    /** Logs one call as name(field, field, ...). */
    private static void log(String name, Object... fields) {
        Log.i(TAG, name + "(" + TextUtils.join(", ", fields) + ")");
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        log("initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("setRegisterWithAccountID", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        log("setLoginSuccessBusiness", accountId);
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        log("setOrder", orderId, currencyType, amount);
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float amount) {
        log("setPayment", orderId, paymentType, currencyType, amount);
    }

    public static void setEvent(String eventName) {
        log("setEvent", eventName);
    }
}
