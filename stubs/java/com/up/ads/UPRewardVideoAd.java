/*
 * Stand-in for the ad service's rewarded video: only the members that the project calls. A video
 * is ready once the SDK is initialised; show plays it at once, which here means the listener is
 * told it was displayed, rewarded and closed. Each call is logged under the SDK's tag UPAds, e.g.
 * show(order-1); the debug activity is a dialog with the SDK's state.
 */
package com.up.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.up.ads.wrapper.video.UPRewardVideoAdListener;

public class UPRewardVideoAd {
    private static UPRewardVideoAd sInstance = null;
    private UPRewardVideoAdListener mListener = null;

    public static UPRewardVideoAd getInstance(Context context) {
        UPAdsSdk.log("getInstance");
        if (sInstance == null) {
            sInstance = new UPRewardVideoAd();
        }
        return sInstance;
    }

    public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
        UPAdsSdk.log("setUpVideoAdListener");
        mListener = listener;
    }

    public boolean isReady() {
        Log.i(UPAdsSdk.TAG, "isReady(): " + UPAdsSdk.sInited);
        return UPAdsSdk.sInited;
    }

    /** Plays the video to its end at once. */
    public void show(String orderId) {
        UPAdsSdk.log("show", orderId);
        mListener.onVideoAdDisplayed();
        mListener.onVideoAdReward();
        mListener.onVideoAdClosed();
    }

    /** Shows the SDK's state in a dialog. */
    public static void showVideoDebugActivity(Context context) {
        UPAdsSdk.log("showVideoDebugActivity");
        new AlertDialog.Builder(context)
                .setTitle("Reward video debug")
                .setMessage("ready: " + UPAdsSdk.sInited
                        + "\ncustomer id: " + UPAdsSdk.sCustomerId
                        + "\nprivacy: " + UPAdsSdk.sPrivacyStatus)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
