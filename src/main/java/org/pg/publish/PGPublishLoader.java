/*
 * The static fields start with defaults, and loadConfiguration overwrites each one whose meta-data
 * key is present; a missing key keeps the current value.
 */
package org.pg.publish;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * This build's settings, read from the manifest's meta-data.
 */
public class PGPublishLoader {
    public static boolean mUseTest = false;
    public static boolean mUseGP = false;
    public static long mObbSize = 0;
    public static String mPublicKey = "";
    public static boolean mUseMultiTouch = false;
    private static boolean mUseShowStatusBar = false;
    /**
     * Auto lock defaults to on, unlike the other boolean flags, which default to off.
     */
    private static boolean mUseAutoLock = true;
    private static boolean mUseBackKey = false;

    /**
     * If this package's info can't be found, or it has no meta-data, this returns early and every
     * field keeps its value.
     */
    public static void loadConfiguration(Context context) {
        Bundle data;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (data == null)
            return;
        mUseTest = data.getBoolean("pg.useTest", mUseTest);
        mUseGP = data.getBoolean("pg.useGP", mUseGP);
        // The value is read as an int and widened to long, so it can be at most Integer.MAX_VALUE;
        // the cast only fits the default to getInt's parameter.
        mObbSize = data.getInt("pg.obbSize", (int) mObbSize);
        // When the key is absent, the key stays the empty string.
        mPublicKey = data.getString("pg.publicKey", mPublicKey);
        mUseMultiTouch = data.getBoolean("pg.useMultiTouch", mUseMultiTouch);
        mUseShowStatusBar = data.getBoolean("pg.showStatusBar", mUseShowStatusBar);
        mUseAutoLock = data.getBoolean("pg.autoLock", mUseAutoLock);
        mUseBackKey = data.getBoolean("pg.backKey", mUseBackKey);
    }

    public static boolean GetUseShowStatusBar() {
        return mUseShowStatusBar;
    }

    public static boolean GetUseAutoLock() {
        return mUseAutoLock;
    }

    public static boolean GetUseBackKey() {
        return mUseBackKey;
    }
}
