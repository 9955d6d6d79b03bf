/*
 * Holds the activity from init only weakly, so it does not keep it alive.
 */
package org.pg.ext;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class PGShare {
    private static WeakReference<Activity> s_Activity = null;

    public static void init(Activity activity) {
        s_Activity = new WeakReference<Activity>(activity);
    }
}
