package org.pg.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class PGFoundationHelpler {
    /**
     * The launching intent's data, set by PublishMainActivity; null when it carries none.
     */
    public static String startupUrl = null;
    private static WeakReference<Activity> sActivity = null;

    public static void init(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Sends action ordered, with the extra key=value, to this app's own package, so that the
     * receivers in its manifest get it too.
     */
    public static void sendOrderedBroadcast(Context context, String value, String key, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        intent.setPackage(context.getPackageName());
        context.sendOrderedBroadcast(intent, null);
    }

    public static native void nativeSetStartupUrl(String url);
}
