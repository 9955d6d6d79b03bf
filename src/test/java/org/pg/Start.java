/*
 * Runs one cold start of the app under Robolectric and prints what happened instead of asserting.
 * It mounts storage, places an expansion file sized from the manifest's pg.obbSize meta-data, and
 * launches the launcher activity with the package's launch intent. It then builds whichever
 * activity that launcher started and answers its permission request with a grant. Last, it dumps
 * the view tree, any showing alert dialog, and the log lines whose tag starts with PG or is
 * cocos2d-x.
 */
package org.pg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.publish.PublishMainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program on Robolectric, the Android host here: mvn test -Dtest=Start. It does the
 * host's part only (storage, the installed expansion file, the launch, a user who grants the
 * storage permission) and prints what the app shows and what its native code received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any activity is built, so the launch sees mounted storage; Host.device is not
        // used here, so the storage permissions stay ungranted until the request below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bundle settings = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        // The size comes from the packaged meta-data rather than PGPublishLoader.mObbSize; getInt
        // gives 0 for a missing key, which would place an empty file.
        java.io.File obb = Host.placeObb(settings.getInt("pg.obbSize"));
        System.out.println("installed " + obb + " (" + obb.length() + " bytes)");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building with the real launch intent gives the launcher what a home-screen tap delivers;
        // setup runs it through create, start and resume.
        Activity main = Robolectric.buildActivity(PublishMainActivity.class, launch).setup().get();
        // This pops the intent the launcher fired; if it started nothing, next is null and the
        // following line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("launcher started " + next.getComponent().getClassName());
        // The class is loaded by name so the run follows whichever activity the launcher chose,
        // built with that same intent so its extras arrive.
        Activity host = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Host.idle();

        // getLastRequestedPermission is null if the activity never asked, so the run relies on a
        // request made while the activity starts.
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        System.out.println("the app asks for " + String.join(", ", asked) + "; the user grants it");
        // The grant is recorded first so checks made inside the callback see it; the callback then
        // gets request code 0 and one granted result, whatever the length of asked.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        host.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        Host.idle();

        System.out.println("screen:");
        print(host.getWindow().getDecorView(), "  ");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.startsWith("PG") || item.tag.equals("cocos2d-x"))
                System.out.println(item.tag + ": " + item.msg);
    }

    private static void print(View view, String indent) {
        // One line per view, indented two more spaces per level; the id is shown only when
        // positive, so views with NO_ID (-1) print just their class name.
        System.out.println(indent + view.getClass().getSimpleName() + (view.getId() > 0 ? " #" + view.getId() : ""));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
