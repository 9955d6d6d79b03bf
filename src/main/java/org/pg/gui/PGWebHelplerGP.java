package org.pg.gui;

import android.app.Activity;
import android.widget.FrameLayout;

import org.pg.foundation.PGFoundationDefine;

/**
 * The web helper of the Google Play build.
 */
public class PGWebHelplerGP extends PGWebHelplerBase {

    public PGWebHelplerGP(Activity activity, FrameLayout parent) {
        super(activity, parent);
    }

    /**
     * Nothing of the web helper is open over the engine's layout, so there is nothing to restore.
     */
    @Override
    public void check() {
        PGFoundationDefine.LogD("PGWebHelplerGP check");
    }
}
