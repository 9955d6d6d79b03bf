/*
 * Tests the system dialog helper by what it shows. d idles the looper and returns the latest
 * dialog's decor view while it is showing, or null. t gathers the visible texts in tree order, and
 * click presses the view with a given text, then expects the dialog gone and a Click(n) line sent
 * to native code.
 */
package org.pg.gui;

import static org.junit.Assert.*;
import static org.pg.gui.PGSystemDialogHelpler.*;

import android.view.*;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PGSystemDialogHelplerTest {
	static View d() {
		Host.idle();
		var d = ShadowDialog.getLatestDialog();
		return d.isShowing() ? d.getWindow().getDecorView() : null;
	}

	/** The texts shown, each ending in |. */
	static String t(View v) {
		// Visibility 0 is VISIBLE, so hidden views add nothing, children included; a TextView,
		// buttons included, ends the descent.
		if (v == null || v.getVisibility() != 0) return "";
		if (v instanceof TextView x) return x.getText() + "|";
		String r = "";
		// g is bound only when v is a ViewGroup, so for other views the loop does not run.
		for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) r += t(g.getChildAt(i));
		return r;
	}

	static void is(String s) {
		assertEquals(s, t(d()));
	}

	static void click(String s, int n) {
		var l = new ArrayList<View>();
		d().findViewsWithText(l, s, 1);
		l.get(0).performClick();
		is("");
		// The list's string form ends in ], so this checks that the last native line is a Click
		// with button number n: 1 for the positive, 2 for the negative.
		assertTrue(Host.nativeLog().toString().endsWith("Click(" + n + ")]"));
	}

	@Test
	public void create() {
		Host.start();
		InvokeCreateSystemDialogMessage("標題", "內容", "確定", "取消");
		is("標題|內容|確定|取消|");
		// A back press must leave the dialog showing with the same texts.
		ShadowDialog.getLatestDialog().onBackPressed();
		is("標題|內容|確定|取消|");
		click("確定", 1);
		InvokeCreateSystemDialogMessage("a", "b", "p", "n");
		click("n", 2);
		// An empty label drops that button: with the positive empty only a|b| shows, with the
		// negative empty a|b|p|.
		InvokeCreateSystemDialogMessage("a", "b", "", "n");
		is("a|b|");
		InvokeCreateSystemDialogMessage("a", "b", "p", "");
		is("a|b|p|");
	}

	@Test
	public void set() {
		Host.start();
		InvokeCreateSystemDialogMessage("a", "b", "p", "n");
		// Each setter changes its own part of the showing dialog in place.
		InvokeSetTitleMessage("A");
		InvokeSetContentMessage("B");
		InvokeSetPositiveMessage("P");
		InvokeSetNegtiveMessage("N");
		is("A|B|P|N|");
		InvokeRemoveSystemDialogMessage();
		is("");
	}
}
