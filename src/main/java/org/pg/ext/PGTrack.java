/*
 * Forwards registration, login, order, payment and custom events to the ReYun Tracking SDK. init
 * stores the activity weakly, and Setup must run after it, since Setup reads that activity to
 * initialize with the app ID and channel.
 */
package org.pg.ext;

import android.app.Activity;

import com.reyun.tracking.sdk.Tracking;

import java.lang.ref.WeakReference;

public class PGTrack {
    private static WeakReference<Activity> s_Activity = null;

    public static void init(Activity activity) {
        s_Activity = new WeakReference<Activity>(activity);
    }

    public static void Setup(String APPID,String Channel) {
        Tracking.initWithKeyAndChannelId(s_Activity.get(), APPID, Channel);
    }

    public static void SetRegisterWithAccountID(String AccountID) {
        Tracking.setRegisterWithAccountID(AccountID);
    }

    public static void SetLoginWithAccountID(String AccountID) {
        Tracking.setLoginSuccessBusiness(AccountID);
    }

    /**
     * SetDD records an order and SetRyzf a completed payment with its pay type, both for the same
     * order ID.
     */
    public static void SetDD(String OrderID,float Currency) {
        //货币单位参数为保留字段，目前仅支持人民币：CNY
        Tracking.setOrder(OrderID, "CNY", Currency);
    }

    public static void SetRyzf(String OrderID,String PayType,float Currency) {
        //货币单位参数为保留字段，目前仅支持人民币：CNY
        Tracking.setPayment(OrderID, PayType, "CNY",Currency);
    }

    public static void SetEvent(String EventID) {
        Tracking.setEvent(EventID);
    }

}
