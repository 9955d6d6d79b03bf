/*
 * Keeps a weak handle on the game activity and connects a rewarded-video ad SDK to it, then shows
 * ads on request and tells native code when a reward is earned. init must come before Setup,
 * because Setup does nothing until an activity has been stored. Setup asks for storage and
 * phone-state permissions, starts an asynchronous EU-user check whose callback initializes
 * UPAdsSdk, sets the device ID as customer ID, and attaches a listener to the shared reward-video
 * instance. ShowADUpltv uses that instance.
 */
package org.pg.ext;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;

import java.lang.ref.WeakReference;

import org.pg.publish.PGPublishLoader;

/**
 *商业化工具类
 */

public class PGAds {
    private static String TAG = "PGEngine";
    /**
     * A weak reference does not by itself keep the activity alive, so each get() here yields the
     * stored activity or null once it has been collected.
     */
    private static WeakReference<Activity> s_Activity = null;
    /**
     * Stays null until Setup runs, which is what ShowADUpltv checks first.
     */
    private static UPRewardVideoAd s_videoAd;

    public static void init(Activity activity) {
        s_Activity = new WeakReference<Activity>(activity);
    }

    /**
     * 初始化广告，sdk
     */
    public static void Setup() {
        if (s_Activity != null) {
            // If either permission is missing, both are requested with request code 1, and Setup
            // carries on at once without waiting for the user's answer.
            if (ContextCompat.checkSelfPermission(s_Activity.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(s_Activity.get(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(s_Activity.get(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
            }
            //过滤出欧盟用户，并进行相关设置

            UPAdsSdk.isEuropeanUnionUser(s_Activity.get(), new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
                @Override
                public void isEuropeanUnionUser(boolean isEuropeanUnionUser) {
                    // Both branches call init with the same foreign zone; EU users first get their
                    // privacy-info status set to accepted before init.
                    if (isEuropeanUnionUser) {
                        UPAdsSdk.updateAccessPrivacyInfoStatus(s_Activity.get(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                        UPAdsSdk.init(s_Activity.get(), UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);

                    }else{
                        UPAdsSdk.init(s_Activity.get(), UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
                    }
                }
            });


            boolean isDebug = PGPublishLoader.mUseTest;
            // The secure-settings ANDROID_ID becomes the SDK customer ID.
            String CustomerId = Settings.Secure.getString(s_Activity.get().getContentResolver(), Settings.Secure.ANDROID_ID);
            UPAdsSdk.setCustomerId(CustomerId);

            s_videoAd = UPRewardVideoAd.getInstance(s_Activity.get());
            s_videoAd.setUpVideoAdListener(new UPRewardVideoAdListener() {
                //广告点击回调
                @Override
                public void onVideoAdClicked() {
                    Log.i(TAG, "onVideoAdClicked: ");
                }

                //广告关闭回调
                @Override
                public void onVideoAdClosed() {
                    Log.i(TAG, "onVideoAdClosed: ");
                }

                //广告展示回调
                @Override
                public void onVideoAdDisplayed() {
                    Log.i(TAG, "onVideoAdDisplayed: ");
                }

                //给用户奖励接口，可以给用户发放奖励
                @Override
                public void onVideoAdReward() {
                    Log.i(TAG, "onVideoAdReward: ");
                    // This is the only callback that reaches native code; the others just log.
                    nativePushCompleteNotification();
                }

                //没有达到给用户奖励的观看进度
                @Override
                public void onVideoAdDontReward(String code) {
                    Log.i(TAG, "onVideoAdDontReward: " + code);
                }
            });
        }
    }

    /**
     * Returns true only when Setup has created the ad and it reports ready, and in that case the
     * order ID is passed to show. Otherwise it returns false, for example when no ad has loaded
     * yet.
     */
    public static boolean ShowADUpltv(String orderid) {
        if (s_videoAd == null) {
            return false;
        }

        if (s_videoAd.isReady()) {
            s_videoAd.show(orderid);
            return true;
        }
        return false;
    }

    public static void ShowDebug() {
        if (s_Activity != null) {
            // Opens the SDK's video debug screen, and does nothing before init has stored an
            // activity.
            UPRewardVideoAd.showVideoDebugActivity(s_Activity.get());
        }
    }

    public static native void nativePushCompleteNotification();

}
