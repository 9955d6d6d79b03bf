package org.pg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.pg.publish.PGObb;
import org.pg.publish.PGPublishLoader;
import org.pg.publish.PublishActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The Android host's part for tests: one process of the app, started as a user would. */
public final class Host {

    /** Clears the statics that one process of the app keeps, as a new process would have them. */
    public static void newProcess() {
        try {
            set(PublishActivity.class, null, "sWebHelpler", "sWaitingHelpler", "sDownloaderHelpler", "sDialogHelpler",
                    "sDatePickerHelper", "sSystemImageSelectorHelpler", "sSystemGalleryHelpler", "sSystemEditHelper",
                    "sSystemFillBlankHelper", "sQRCodeHelpler");
            set(PublishActivity.class, true, "isAppForeground");
            set(Class.forName("org.pg.publish.PublishMainActivity"), false, "inited");
            set(Class.forName("org.pg.publish.PublishReceiver"), null, "sActivity");
            set(Class.forName("org.pg.gui.PGSystemGalleryHelpler"), false, "isOperating");
            set(Class.forName("org.pg.gui.PGSystemEditBoxHelper"), false, "isExist");
            set(Class.forName("org.pg.foundation.PGFoundationHandler"), null, "sHandler");
            set(Class.forName("org.pg.foundation.PGFoundationHelpler"), null, "startupUrl");
            set(Class.forName("org.pg.ext.PGAds"), null, "s_videoAd");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Cocos2dxActivity.isDownloading = false;
        Cocos2dxHelper.getOnActivityResultListeners().clear();
    }

    private static void set(Class<?> c, Object value, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        }
    }

    /** Mounted storage, the settings read, and the storage permissions granted. */
    public static Application device() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PGPublishLoader.loadConfiguration(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    /** Writes the expansion file where Google Play's install puts it, length bytes long. */
    public static File placeObb(long length) {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(PGObb.getObbFileHome(app), PGObb.getObbFileName(app));
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(length);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    /** The running engine host, with the permission held and the whole expansion file in place. */
    public static PublishActivity start() {
        device();
        placeObb(PGPublishLoader.mObbSize);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What native code has received so far, a line each, e.g. nativeButtonClick(1). */
    public static List<String> nativeLog() {
        idle();
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PGNative")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
