package org.pg.foundation;

import android.os.Handler;

/**
 * Created once by PublishActivity.OnSoLoaded and kept across activity instances.
 */
public class PGFoundationHandler extends Handler {
    public static PGFoundationHandler sHandler = null;
}
