package org.pg.gui;

import android.app.Activity;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Web helper over the engine's layout. PublishActivity picks the implementation by name at
 * runtime and calls check() on each resume.
 */
public abstract class PGWebHelplerBase {
    protected static WeakReference<Activity> sActivity = null;
    protected static WeakReference<FrameLayout> sParent = null;

    public PGWebHelplerBase(Activity activity, FrameLayout parent) {
        sActivity = new WeakReference<Activity>(activity);
        sParent = new WeakReference<FrameLayout>(parent);
    }

    public abstract void check();
}
