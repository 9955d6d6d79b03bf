/*
 * Tests PGIAP's purchase path against a fake billing service and purchase screen. setup optionally
 * registers the fake service for binding, then calls Setup with the public key and Buy. screen
 * takes the intent that Buy started, and answer runs the purchase activity on it and feeds its
 * result back. iap keeps only the native lines that start with iap.
 */
package org.pg.ext.gp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;
import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.pg.ext.PGIAP;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PGGooglePlayIapHelplerTest {
    /**
     * JUnit makes a new instance for each test method, so these initializers give each test a
     * fresh host, fake service and key pair.
     */
    Activity a = Host.start();
    InAppBillingService play = new InAppBillingService(a);
    KeyPair k = key();

    static KeyPair key() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void setup(boolean service) {
        // With service false no binding is registered, and failures expects that Buy to end in
        // iapFail.
        if (service)
            shadowOf(a.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "B"), play);
        // The public key goes in as its X.509 encoding in Base64 with flag 0 (DEFAULT); idle runs
        // queued main-thread work before Buy.
        PGIAP.Setup(Base64.encodeToString(k.getPublic().getEncoded(), 0), a.getPackageName());
        Host.idle();
        PGIAP.Buy("gem_1");
    }

    Intent screen() {
        return shadowOf(a).getNextStartedActivity();
    }

    void answer(Intent i) {
        Activity s = Robolectric.buildActivity(PurchaseActivity.class, i).create().get();
        // receiveResult matches i against the activity's started-for-result record and delivers
        // the purchase screen's result code and data to it.
        shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    List<String> iap() {
        return Host.nativeLog().stream().filter(l -> l.startsWith("iap")).toList();
    }

    @Test
    public void unpaid() {
        setup(true);
        answer(screen());
        assertEquals(List.of("iapCancel(gem_1)"), iap());
    }

    @Test
    public void sold() {
        play.sell("GPA.1", k.getPrivate());
        setup(true);
        answer(screen());
        // GPA.2 is signed by a key the app was not given, so this second purchase must give
        // iapFail where GPA.1 gave iapSuccess.
        play.sell("GPA.2", key().getPrivate());
        PGIAP.Buy("gem_1");
        answer(screen());
        assertEquals(List.of("iapSuccess(GPA.1, gem_1)", "iapFail(gem_1)"), iap());
    }

    @Test
    public void otherCodeAndDestroy() {
        setup(true);
        // A result for request code 1 with null data must send nothing to native code.
        shadowOf(a).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), iap());
        PGIAP.onDestroy();
        // Exactly one service connection must be unbound after onDestroy.
        assertEquals(1, shadowOf(a.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void failures() {
        setup(false);
        setup(true);
        // The first iapFail comes from setup(false); the second from RESULT_OK carrying null data.
        shadowOf(a).receiveResult(screen(), Activity.RESULT_OK, null);
        assertEquals(List.of("iapFail(gem_1)", "iapFail(gem_1)"), iap());
    }
}
