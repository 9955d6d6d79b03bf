/*
 * Writes debug messages to the Android log under one shared tag.
 */
package org.pg.foundation;

import android.util.Log;

public class PGFoundationDefine {
    private static final String TAG = "PGEngine";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }
}
