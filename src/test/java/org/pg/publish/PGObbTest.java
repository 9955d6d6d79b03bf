/*
 * Follows the case where storage is denied at launch but the permission result reports a grant and
 * the licence check then refuses: the download prompt leads to an error dialog with code 561, and
 * that dialog's button exits native code and finishes the activity.
 */
package org.pg.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PGObbTest {
	static final String W = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@Test
	public void refusedLicenceExits() {
		shadowOf(Host.device()).denyPermissions(W);
		PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
		Host.idle();
		// new int[1] holds 0, which is PERMISSION_GRANTED; the -1 passed to getButton below is
		// BUTTON_POSITIVE.
		a.onRequestPermissionsResult(0, new String[] {W}, new int[1]);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("開始下載", d.getButton(-1).getText());
		d.getButton(-1).performClick();
		Host.idle();
		d = ShadowAlertDialog.getLatestAlertDialog();
		// 561 is Policy.NOT_LICENSED (0x0231), the reason the licence checker gives with each
		// refusal.
		assertTrue(shadowOf(d).getMessage().toString().startsWith("下載擴展文件失敗，錯誤碼：561\n"));
		d.getButton(-1).performClick();
		assertTrue(Host.nativeLog().contains("nativeExit()"));
		assertTrue(a.isFinishing());
	}
}
