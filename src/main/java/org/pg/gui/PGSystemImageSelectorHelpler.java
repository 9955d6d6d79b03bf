package org.pg.gui;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;

/**
 * Registered by PublishActivity as an activity-result listener; no result is its own yet. The
 * gallery, opened for a selection, ends it through DealFilePath or Close.
 */
public class PGSystemImageSelectorHelpler implements PreferenceManager.OnActivityResultListener {
    private static WeakReference<Activity> sActivity = null;

    public PGSystemImageSelectorHelpler(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Hands the chosen file's path to native code.
     */
    public static void DealFilePath(String path) {
        nativeDealFilePath(path);
    }

    /**
     * Ends the selection and tells native code that no file was chosen. Every caller passes
     * false; the flag is not read.
     */
    public static void Close(boolean bFlag) {
        nativeCancel();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static native void nativeDealFilePath(String path);
    private static native void nativeCancel();
}
