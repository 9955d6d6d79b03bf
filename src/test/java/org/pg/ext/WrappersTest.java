/*
 * Checks the thin wrappers in org.pg.ext by what they log. Each test starts the host, calls a
 * wrapper's static methods and compares the text logged under that wrapper's tag, read back
 * through log. The ad test also checks the permission request that Setup makes and the
 * notification sent to native code.
 */
package org.pg.ext;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WrappersTest {
    /**
     * Joins every message logged under tag t in logging order, each followed by a newline; a tag
     * with no messages gives an empty string. HeartBeatTest uses it too.
     */
    public static String log(String t) {
        String s = "";
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(t)) s += i.msg + "\n";
        return s;
    }

    @Test
    public void adReward() {
        var a = Host.start();
        // Both values are set before Setup so the logged ones are known, e.g. id7 must appear as
        // setCustomerId(id7).
        Settings.Secure.putString(a.getContentResolver(), "android_id", "id7");
        shadowOf(a.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
        // Before Setup the call must return false; after Setup the same call returns true.
        assertFalse(PGAds.ShowADUpltv("order-1"));
        PGAds.Setup();
        // Index 1 means Setup asks for at least two permissions in one request, the second being
        // READ_PHONE_STATE.
        assertEquals(READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[1]);
        assertTrue(PGAds.ShowADUpltv("order-1"));
        // The substring fixes the order: a message ending in Accepted), then init, then
        // setCustomerId.
        assertTrue(log("UPAds").contains("Accepted)\ninit(UPAdsGlobalZoneForeign)\nsetCustomerId(id7)"));
        assertTrue(Host.nativeLog().contains("nativePushCompleteNotification()"));
    }

    @Test
    public void reYunEvents() {
        Host.start();
        PGRYGois.Setup("p", "c");
        PGRYGois.SetRegisterWithAccountID("u", "s", "t");
        PGRYGois.SetLoginWithAccountID("u", "s", 3);
        PGRYGois.SetPayment("o", "w", 6, 60, "i", 1, 3);
        PGRYGois.SetEconomy("g", 10, 1.5f, 3);
        PGRYGois.SetQuest("q", "n");
        PGRYGois.SetEvent("e", "k", "v");
        // The expected text shows what the wrapper fills in itself: M, -1 and empty fields, the
        // added a in setQuest, CNY as currency, and integers printed as doubles, so 6 becomes 6.0.
        assertEquals("initWithKeyAndChannelId(p, c)\nsetRegisterWithAccountID(u, t, M, -1, s, )\n"
                + "setLoginWithAccountID(u, 3, s, , M, s)\nsetPayment(o, w, CNY, 6.0, 60.0, i, 1, 3)\n"
                + "setEconomy(g, 10, 1.5)\nsetQuest(q, a, n)\nsetEvent(e, {k=v})\n", log("ReYunGame"));
    }

    @Test
    public void trackingEvents() {
        Host.start();
        PGTrack.Setup("p", "c");
        PGTrack.SetRegisterWithAccountID("u");
        PGTrack.SetLoginWithAccountID("u");
        PGTrack.SetDD("o", 6);
        PGTrack.SetRyzf("o", "w", 6);
        PGTrack.SetEvent("e");
        // Login is logged as setLoginSuccessBusiness and SetDD as setOrder, both with CNY added.
        assertEquals("initWithKeyAndChannelId(p, c)\nsetRegisterWithAccountID(u)\nsetLoginSuccessBusiness(u)\n"
                + "setOrder(o, CNY, 6.0)\nsetPayment(o, w, CNY, 6.0)\nsetEvent(e)\n", log("Tracking"));
    }
}
