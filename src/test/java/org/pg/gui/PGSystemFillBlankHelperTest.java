/*
 * Tests the border strips. s lists each child of the view tagged sSystemFillBlank with its bounds,
 * the hex colour of its bitmap's first pixel, and whether it takes a touch-down. strips checks
 * both modes and hiding.
 */
package org.pg.gui;

import static org.junit.Assert.*;
import static org.pg.gui.PGSystemFillBlankHelper.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PGSystemFillBlankHelperTest {
	/** Strips: bounds, colour, takes touch. */
	static String s(ViewGroup f) {
		Host.idle();
		ViewGroup b = f.findViewWithTag("sSystemFillBlank");
		String r = "";
		for (int i = 0; b != null && i < b.getChildCount(); i++) {
			var v = (ImageView) b.getChildAt(i);
			// Bounds are left,top,right,bottom in the 320x470 content frame; true means the strip
			// consumed the touch.
			r += v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom()
					+ Integer.toHexString(((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0))
					+ v.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 1, 1, 0)) + ";";
		}
		return r;
	}

	@Test
	public void strips() {
		ViewGroup f = Host.start().findViewById(100000);
		InvokeCreateFillBlank(0, 40);
		// Mode 0 with 40 gives strips 40 high at the top and bottom: 0 to 40, and 470 - 40 = 430
		// to 470.
		assertEquals("0,0,320,40ffff0000true;0,430,320,470ff0000fftrue;", s(f));
		InvokeCreateFillBlank(1, 30);
		// Mode 1 with 30 gives strips 30 wide at the left and right: 0 to 30, and 320 - 30 = 290
		// to 320.
		var lr = "0,0,30,470ff00a000true;290,0,320,470ffffc800true;";
		assertEquals(lr, s(f));
		InvokeSetBorderVisible(0);
		// Visible 0 leaves no strip listed; visible 1 brings back the same layout.
		assertEquals("", s(f));
		InvokeSetBorderVisible(1);
		assertEquals(lr, s(f));
	}
}
