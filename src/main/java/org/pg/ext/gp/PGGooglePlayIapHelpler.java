package org.pg.ext.gp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.pg.ext.PGExtUtil;

/**
 * Buys one product at a time through Google Play's billing service (API version 3) and tells
 * native code the outcome through PGExtUtil: iapSuccess, iapFail or iapCancel.
 */
public class PGGooglePlayIapHelpler {

    private static final int REQUEST_CODE_BUY = 10001;
    private static final int BILLING_API_VERSION = 3;
    private static final int BILLING_RESPONSE_RESULT_OK = 0;

    private WeakReference<Activity> mActivity;
    private WeakReference<Context> mContext;
    private String mPublicKey = null;
    private String mProductId = null;
    private boolean mBound = false;
    private IInAppBillingService mService = null;

    /**
     * mService stays null while the service is not connected, and when it cannot be used.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public PGGooglePlayIapHelpler(Activity activity, Context context) {
        mActivity = new WeakReference<Activity>(activity);
        mContext = new WeakReference<Context>(context);
    }

    /**
     * Keeps the base64 X.509 RSA key that purchases are checked against, and binds the billing
     * service.
     */
    public void Init(String base64PublicKey) {
        mPublicKey = base64PublicKey;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        mBound = mContext.get().bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Starts the store's purchase screen; its answer comes to onActivityResult. Without a
     * connected service, or when the store refuses, native code hears iapFail at once.
     */
    public void buyProduct(String productId) {
        mProductId = productId;
        if (mService == null) {
            PGExtUtil.iapFail(productId);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION,
                    mContext.get().getPackageName(), productId, "inapp", "");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (buyIntentBundle.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
                PGExtUtil.iapFail(productId);
                return;
            }
            mActivity.get().startIntentSenderForResult(pendingIntent.getIntentSender(),
                    REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            PGExtUtil.iapFail(productId);
        }
    }

    /**
     * Acts on REQUEST_CODE_BUY only. A purchase counts only when its data carries a valid
     * signature by the key from Init.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_BUY)
            return;
        if (resultCode == Activity.RESULT_CANCELED) {
            PGExtUtil.iapCancel(mProductId);
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra("RESPONSE_CODE", -1) != BILLING_RESPONSE_RESULT_OK) {
            PGExtUtil.iapFail(mProductId);
            return;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        try {
            if (purchaseData == null || signature == null || !verify(purchaseData, signature)) {
                PGExtUtil.iapFail(mProductId);
                return;
            }
            JSONObject purchase = new JSONObject(purchaseData);
            PGExtUtil.iapSuccess(purchase.getString("orderId"), purchase.getString("productId"));
        } catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
            // IllegalArgumentException: a key or signature that is not base64.
            PGExtUtil.iapFail(mProductId);
        }
    }

    private boolean verify(String purchaseData, String signature) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initVerify(key);
        sig.update(purchaseData.getBytes());
        return sig.verify(Base64.decode(signature, Base64.DEFAULT));
    }

    public void onDestroy() {
        if (mBound) {
            mContext.get().unbindService(mServiceConn);
            mBound = false;
        }
        mService = null;
    }
}
