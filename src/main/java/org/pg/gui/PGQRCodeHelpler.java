package org.pg.gui;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;

/**
 * Registered by PublishActivity as an activity-result listener; no result is its own yet.
 */
public class PGQRCodeHelpler implements PreferenceManager.OnActivityResultListener {
    private static WeakReference<Activity> sActivity = null;

    public PGQRCodeHelpler(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
