/*
 * Stand-in for the ad service's SDK, which cannot be had: only the members that the project
 * calls. It answers the EU question from the country the device reports, takes the privacy
 * status, init and the customer id, and logs each call under the tag UPAds, e.g.
 * init(UPAdsGlobalZoneForeign). After init a rewarded video is ready.
 */
package com.up.ads;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.tool.AccessPrivacyInfoManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UPAdsSdk {
    static final String TAG = "UPAds";
    /** The member states of the European Union, as ISO 3166-1 codes. */
    private static final List<String> EU = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE");
    static boolean sInited = false;
    static String sCustomerId = null;
    static AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum sPrivacyStatus = null;

    public interface UPEuropeanUnionUserCheckCallBack {
        void isEuropeanUnionUser(boolean isEuropeanUnionUser);
    }

    public enum UPAdsGlobalZone { UPAdsGlobalZoneForeign }

    /** Logs one call as name(field, field, ...). */
    static void log(String name, Object... fields) {
        Log.i(TAG, name + "(" + TextUtils.join(", ", fields) + ")");
    }

    /**
     * Answers at once: the country of the mobile network the device is on, or of the device's
     * locale when there is none, is an EU member state.
     */
    public static void isEuropeanUnionUser(Context context, UPEuropeanUnionUserCheckCallBack callBack) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        country = country.toUpperCase(Locale.ROOT);
        boolean isEuropeanUnionUser = EU.contains(country);
        Log.i(TAG, "isEuropeanUnionUser(" + country + "): " + isEuropeanUnionUser);
        callBack.isEuropeanUnionUser(isEuropeanUnionUser);
    }

    public static void updateAccessPrivacyInfoStatus(Context context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum status) {
        log("updateAccessPrivacyInfoStatus", status);
        sPrivacyStatus = status;
    }

    public static void init(Context context, UPAdsGlobalZone zone) {
        log("init", zone);
        sInited = true;
    }

    public static void setCustomerId(String id) {
        log("setCustomerId", id);
        sCustomerId = id;
    }
}
