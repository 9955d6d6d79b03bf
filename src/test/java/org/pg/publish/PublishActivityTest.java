/*
 * Drives the publish activities through Robolectric and checks what they do through Host's record
 * of native calls, the cocos2d-x log tag, dialogs, broadcasts and wake locks. Tests begin from
 * Host.device() or Host.start(), place an expansion file of a chosen length with Host.placeObb,
 * and build PublishActivity. Host.idle() then runs posted main-looper work, such as the engine
 * start, which shows up as one line under cocos2d-x. Permission outcomes are fed in by calling
 * onRequestPermissionsResult directly, and dialog buttons are clicked to follow each path to the
 * engine start, a new permission request or nativeExit().
 */
package org.pg.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    /**
     * One-element permission array, used both as the result passed to onRequestPermissionsResult
     * and for denyPermissions/grantPermissions on the shadow application.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Prepares the device and places an expansion file of length obbLength, then runs the activity
     * through create, start and resume; the returned controller lets a test pause, stop and
     * restart it later.
     */
    private static ActivityController<PublishActivity> host(long obbLength) {
        Host.device();
        Host.placeObb(obbLength);
        return Robolectric.buildActivity(PublishActivity.class).setup();
    }

    /**
     * Counts exact matches, so a test can assert that a native call happened exactly once rather
     * than at least once.
     */
    private static long count(List<String> lines, String line) {
        return lines.stream().filter(line::equals).count();
    }

    private static String param(Intent intent) {
        return intent.getStringExtra("param");
    }

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void launchStartsHostOnceAndHandsOnStartupUrl() {
        Host.device();
        Host.placeObb(PGPublishLoader.mObbSize);
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("pg://start?x=1"));
        // PublishMainActivity hands the launch on to PublishActivity and finishes; the view
        // intent's URL must reach native code once, as the startup URL.
        PublishMainActivity main = Robolectric.buildActivity(PublishMainActivity.class, launch).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PublishActivity> host = Robolectric.buildActivity(PublishActivity.class, next).setup();
        assertEquals(1, count(Host.nativeLog(), "nativeSetStartupUrl(pg://start?x=1)"));

        // A second launch while the host is running starts no new activity; the new URL is counted
        // once after the running host is paused and resumed.
        launch.setData(Uri.parse("pg://again"));
        main = Robolectric.buildActivity(PublishMainActivity.class, launch).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        host.pause().resume();
        assertEquals(1, count(Host.nativeLog(), "nativeSetStartupUrl(pg://again)"));
    }

    @Test
    public void engineStartsOnlyWithWholeExpansionFile() {
        // After Host.start(), the package URI built from the OBB home and the expansion file name
        // is set once, and the engine start is logged once.
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        String uri = "nativeSetPackageUri(" + PGObb.getObbFileHome(app) + ", main.1.gp2.zbf.jyfree.obb)";
        assertEquals(1, count(Host.nativeLog(), uri));
        assertEquals(1, ShadowLog.getLogsForTag("cocos2d-x").size());

        ShadowLog.clear();
        // With storage denied at launch, a whole expansion file still starts the engine once,
        // after the permission result reports a grant.
        shadowOf(Host.device()).denyPermissions(STORAGE[0], Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.placeObb(PGPublishLoader.mObbSize);
        PublishActivity asked = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Host.idle();
        asked.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ShadowLog.getLogsForTag("cocos2d-x").size());

        // Length 0, with the file then deleted, stands for a missing file, and mObbSize - 1 for a
        // file that is one short; in both cases the engine stays unstarted, the package URI line
        // is counted once, and the download prompt is shown.
        for (long length : new long[] {0, PGPublishLoader.mObbSize - 1}) {
            ShadowLog.clear();
            Host.device();
            if (length == 0)
                Host.placeObb(length).delete();
            else
                Host.placeObb(length);
            Robolectric.buildActivity(PublishActivity.class).setup();
            Host.idle();
            assertTrue(ShadowLog.getLogsForTag("cocos2d-x").isEmpty());
            assertEquals(1, count(Host.nativeLog(), uri));
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("即將開始下載obb擴展文件。", shadowOf(prompt).getMessage().toString());
            assertEquals("開始下載", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        }
    }

    @Test
    public void deniedStoragePermissionAsksAgainOrExits() {
        Application app = Host.device();
        shadowOf(app).denyPermissions(STORAGE);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // Setup asks for the write permission at once, before any dialog.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled, so the user must pick between asking again and exiting.
        assertFalse(shadowOf(dialog).isCancelable());

        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        assertEquals("授權", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The two requests are compared by identity to prove that a new request was made; native
        // code is not called on this path.
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        assertTrue(Host.nativeLog().isEmpty());

        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("nativeExit()"), Host.nativeLog());
        assertTrue(activity.isFinishing());
    }

    /**
     * Granting the permission while the refusal dialog is open lets its positive button go on to
     * start the engine.
     */
    @Test
    public void storageGrantedInSettingsThenAuthorizeStartsEngine() {
        Application app = Host.device();
        Host.placeObb(PGPublishLoader.mObbSize);
        shadowOf(app).denyPermissions(STORAGE[0], Manifest.permission.READ_EXTERNAL_STORAGE);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Host.idle();
        activity.onRequestPermissionsResult(0, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(app).grantPermissions(STORAGE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(1, ShadowLog.getLogsForTag("cocos2d-x").size());
    }

    /**
     * By default the back key reaches nativeBtnBack(). Reflection then sets the static mUseBackKey
     * to false, after which back sends a PGProxyMediator broadcast with param onExitGame, and
     * native code gets no second call.
     */
    @Test
    public void backKeyGoesToNativeCodeOrToTheReceivers() throws Exception {
        PublishActivity activity = Host.start();
        activity.onBackPressed();
        assertEquals(1, count(Host.nativeLog(), "nativeBtnBack()"));

        Field backKey = PGPublishLoader.class.getDeclaredField("mUseBackKey");
        backKey.setAccessible(true);
        backKey.set(null, false);
        activity.onBackPressed();
        Intent sent = broadcasts().get(broadcasts().size() - 1);
        assertEquals("PGProxyMediator", sent.getAction());
        assertEquals("onExitGame", param(sent));
        assertEquals(1, count(Host.nativeLog(), "nativeBtnBack()"));
    }

    @Test
    public void exitAppBroadcastExitsNativeCode() {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps both broadcasts within the app. onInit does not exit native code, while
        // exitapp calls nativeExit() once.
        app.sendBroadcast(new Intent("PGProxyMediator").putExtra("param", "onInit").setPackage(app.getPackageName()));
        assertFalse(Host.nativeLog().contains("nativeExit()"));
        app.sendBroadcast(new Intent("PGProxyMediator").putExtra("param", "exitapp").setPackage(app.getPackageName()));
        assertEquals(1, count(Host.nativeLog(), "nativeExit()"));
    }

    @Test
    public void smsResultReachesNativeCode() {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // An SMS-sent result of RESULT_OK reaches native code as success, and a result code of 1
        // reaches it as fail.
        app.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        Host.idle();
        app.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, 1, null, null);
        List<String> log = Host.nativeLog();
        assertEquals(1, count(log, "nativeAfterSendSMS(success)"));
        assertEquals(1, count(log, "nativeAfterSendSMS(fail)"));
    }

    @Test
    public void screenStaysOnWhileShownAndRestartIsAnnounced() {
        // A wake lock is held once the activity is shown and released on pause; after resume, the
        // latest wake lock is checked to be held.
        ActivityController<PublishActivity> host = host(PGPublishLoader.mObbSize);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first.isHeld());
        host.pause();
        assertFalse(first.isHeld());
        host.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Going through stop and restart sends a PGProxyMediator broadcast with param onRestart,
        // which is read from the last broadcast sent.
        host.pause().stop().restart();
        Intent sent = broadcasts().get(broadcasts().size() - 1);
        assertEquals("PGProxyMediator", sent.getAction());
        assertEquals("onRestart", param(sent));
    }
}
