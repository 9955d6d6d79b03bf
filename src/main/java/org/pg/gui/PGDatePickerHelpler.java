/*
 * Each construction replaces the one static weak reference, so all instances share the latest
 * activity.
 */
package org.pg.gui;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class PGDatePickerHelpler {
    private static WeakReference<Activity> sActivity = null;

    public PGDatePickerHelpler(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
    }
}
