/*
 * Static front for in-app purchases that forwards every call to one shared helper. Init must run
 * first to create the helper; until then Setup, Buy, onActivityResult and onDestroy would
 * dereference null.
 */
package org.pg.ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.pg.ext.gp.PGGooglePlayIapHelpler;

public class PGIAP {

    private static PGGooglePlayIapHelpler helpler = null;

    public static void Init(Activity activity, Context context) {
        helpler = new PGGooglePlayIapHelpler(activity, context);

    }

    public static void Setup(String base64PublicKey, String packageName) {
        // Only the public key reaches the helper here.
        helpler.Init(base64PublicKey);
    }

    public static void Buy(String product_id) {
        helpler.buyProduct(product_id);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        helpler.onActivityResult(requestCode, resultCode, data);
    }

    public static void onDestroy() {
        helpler.onDestroy();
    }
}
