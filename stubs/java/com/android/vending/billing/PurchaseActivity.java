/*
 * Stand-in for Google Play's purchase screen: it finishes at once with the answer that the
 * stand-in billing service put in its intent, RESULT_OK with the purchase when sold, otherwise
 * RESULT_CANCELED.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent().putExtras(getIntent());
        setResult(answer.hasExtra("INAPP_PURCHASE_DATA") ? RESULT_OK : RESULT_CANCELED, answer);
        finish();
    }
}
