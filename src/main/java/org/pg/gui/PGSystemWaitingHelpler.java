/*
 * The constructor puts its context in a static weak reference, which each new instance replaces.
 */
package org.pg.gui;

import android.content.Context;

import java.lang.ref.WeakReference;

public class PGSystemWaitingHelpler {
    private static WeakReference<Context> sContext = null;

    public PGSystemWaitingHelpler(Context context) {
        sContext = new WeakReference<Context>(context);
    }
}
