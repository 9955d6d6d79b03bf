/*
 * Stand-in for the game analytics service's SDK, whose server cannot be had: only the members
 * that the project calls. Each event that it would send is logged, with all its fields, as one
 * line under the tag ReYunGame, e.g. setQuest(q1, a, newbie). Whether the app is in the
 * foreground is read from the running processes of the context given at init.
 */
package com.reyun.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class ReYunGame {
    private static final String TAG = "ReYunGame";
    private static Context sContext = null;

    public enum Gender { M }

    public enum QuestStatus { a }

    /** Logs one call as name(field, field, ...). */
    private static void log(String name, Object... fields) {
        Log.i(TAG, name + "(" + TextUtils.join(", ", fields) + ")");
    }

    public static void initWithKeyAndChannelId(Context context, String appId, String channelId) {
        sContext = context.getApplicationContext();
        log("initWithKeyAndChannelId", appId, channelId);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age, String serverId, String role) {
        log("setRegisterWithAccountID", accountId, accountType, gender, age, serverId, role);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String role, Gender gender, String age) {
        log("setLoginWithAccountID", accountId, level, serverId, role, gender, age);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount, int level) {
        log("setPayment", transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount, level);
    }

    public static void setEconomy(String name, int amount, float price) {
        log("setEconomy", name, amount, price);
    }

    public static void setQuest(String questId, QuestStatus status, String type) {
        log("setQuest", questId, status, type);
    }

    public static void setEvent(String eventName, Map<String, String> extra) {
        log("setEvent", eventName, extra);
    }

    /**
     * True only when a process named after the package runs at foreground importance; false
     * before init or when the system returns no list.
     */
    public static boolean isAppOnForeground() {
        boolean foreground = false;
        if (sContext != null) {
            ActivityManager activityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(sContext.getPackageName())
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        foreground = true;
                    }
                }
            }
        }
        Log.i(TAG, "isAppOnForeground(): " + foreground);
        return foreground;
    }

    public static void startHeartBeat(Context context) {
        log("startHeartBeat");
    }
}
