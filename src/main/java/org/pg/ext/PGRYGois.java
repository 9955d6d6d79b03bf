/*
 * Sends account, payment, economy, quest and custom events to the ReYunGame analytics SDK. init
 * stores the activity weakly, and Setup must follow before other calls, since it reads that
 * activity to initialize with the app ID and channel. The other methods pass values straight to
 * ReYunGame statics and fill fixed values for fields the caller does not supply.
 */
package org.pg.ext;

import android.app.Activity;

import com.reyun.sdk.ReYunGame;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PGRYGois {
    private static WeakReference<Activity> s_Activity = null;

    public static void init(Activity activity) {
        s_Activity = new WeakReference<Activity>(activity);
    }

    public static void Setup(String APPID,String Channel) {
        ReYunGame.initWithKeyAndChannelId(s_Activity.get(), APPID, Channel);
    }

    public static void SetRegisterWithAccountID(String AccountID,String GameServer,String AccountType) {
        //性别：F-女M-男,这里要传一个值
        ReYunGame.setRegisterWithAccountID(AccountID, AccountType, ReYunGame.Gender.M, "-1", GameServer, "");
    }

    public static void SetLoginWithAccountID(String AccountID,String GameServerID,int Level) {

        // GameServerID is passed twice, both as the server argument and as the last argument, and
        // gender is again fixed to M.
        ReYunGame.setLoginWithAccountID(AccountID, Level, GameServerID, "",
                ReYunGame.Gender.M, GameServerID);
    }

    public static void SetPayment(String transactionId,String paymentType,float currencyAmount,float virtualCoinAmount,String iapName,int iapAmount,int level) {
        // The currency is fixed to "CNY", so currencyAmount is taken to be in yuan.
        ReYunGame.setPayment(transactionId, paymentType, "CNY", currencyAmount, virtualCoinAmount,
                iapName, iapAmount, level);
    }

    public static void SetEconomy(String name,int amout,float price,int level) {
        ReYunGame.setEconomy(name,   //货币名称
                amout, //增加或减少的数值，必须为整型；如 10010
                price //变化后的总价，浮点型；数值如 100.1
                );
    }

    public static void SetQuest(String questid,String type) {
        // The status is always QuestStatus.a, whatever the caller's quest state.
        ReYunGame.setQuest(questid,  //任务代号
                ReYunGame.QuestStatus.a,  //任务状态，start,completed,failed之一(a,b,c可用于兼容旧版本)
                type //任务类型，如newbie
                );
    }

    public static void SetEvent(String eventname,String key,String value) {
        // Each event carries a map with exactly one key and value pair.
        Map< String, String> map  = new HashMap< String, String>();
        map.put(key, value);
        ReYunGame.setEvent(eventname, map );
    }

}
