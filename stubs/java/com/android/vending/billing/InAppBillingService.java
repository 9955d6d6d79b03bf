/*
 * Stand-in for Google Play's billing service side. Its purchase screen answers unpaid (the user
 * cancelled) unless a test has called sell(), and then it sells the product under the given order
 * id, signing the purchase data with SHA1withRSA and the given private key.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
    private final Context mContext;
    private String mOrderId;
    private PrivateKey mKey;

    public InAppBillingService(Context context) {
        mContext = context;
    }

    /** From now on the purchase screen sells, under orderId, signed with key. */
    public void sell(String orderId, PrivateKey key) {
        mOrderId = orderId;
        mKey = key;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent screen = new Intent(mContext, PurchaseActivity.class);
        screen.putExtra("RESPONSE_CODE", 1);
        if (mKey != null) {
            try {
                String data = new JSONObject().put("orderId", mOrderId).put("productId", sku).toString();
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(mKey);
                signature.update(data.getBytes());
                screen.putExtra("RESPONSE_CODE", 0);
                screen.putExtra("INAPP_PURCHASE_DATA", data);
                screen.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
            } catch (JSONException | GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
