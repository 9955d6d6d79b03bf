/*
 * Tests the edit box that native code opens. show passes a hint, the text abc, a frame of 20,30
 * sized 200x50, and the given flag, max length, multi-line and read-only values. box finds the
 * edit text in the last child of view 100000, and log lets 300 ms pass before reading native
 * lines. Tests type through an input connection and press Enter as key events. They check the
 * text, the native lines, and whether a second show is refused while a box is open.
 */
package org.pg.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.*;
import android.widget.EditText;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class PGSystemEditBoxTest {
    Activity a;

    @Before
    public void start() {
        a = Host.start();
    }

    static int show(int flag, int max, int ml, int ro) {
        // The hint and text are passed as default-charset bytes; flag 0 gives a password field
        // (inputRules), and 20 30 200 50 come back as left, top, width and height in shows.
        int r = PGSystemEditBoxHelper.showEditTextBox("名字".getBytes(), "abc".getBytes(), 0, flag, 1, max,
                20, 30, 200, 50, ml, 0, 20, 16, 0xff000000, 0xff888888, ro);
        // 1 means the box opened and 0 that one was already open, as shows checks.
        Host.idle();
        return r;
    }

    EditText box() {
        ViewGroup l = a.findViewById(100000);
        Object v = l.getChildAt(l.getChildCount() - 1);
        // Gives null when the last child is not a PGSystemEditBox, which is how tests see that the
        // box has closed.
        return v instanceof PGSystemEditBox ? (EditText) ((ViewGroup) v).getChildAt(0) : null;
    }

    static void type(EditText e, String s) {
        InputConnection c = e.onCreateInputConnection(new EditorInfo());
        // Committing through the input connection applies the box's filters, such as max length
        // and read-only, as a keyboard would; a null connection types nothing.
        if (c != null) c.commitText(s, 1);
    }

    /** A key press of Enter, as a hardware keyboard sends it. */
    static void enter(EditText e) {
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static List<String> log() {
        // Advances the main looper clock 300 ms so delayed posts run before the log is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return Host.nativeLog();
    }

    static String where(EditText e) {
        return e.getLeft() + " " + e.getTop() + " " + e.getWidth() + " " + e.getHeight();
    }

    @Test
    public void shows() {
        assertEquals(1, show(1, 10, 0, 0));
        EditText e = box();
        assertEquals("abc", e.getText().toString());
        assertEquals("名字", e.getHint().toString());
        log();
        assertEquals("20 30 200 50", where(e));
        assertEquals(0, show(1, 10, 0, 0));
    }

    @Test
    public void typesAndReturns() {
        show(1, 10, 0, 0);
        type(box(), "é");
        enter(box());
        List<String> l = log();
        assertTrue(l.contains("nativeNotifyEditBoxChanged(abcé, 5)"));
        // Typing sends a change notice and Enter the result; frequency 1 checks that the result is
        // sent only once.
        assertEquals(1, Collections.frequency(l, "nativeSetEditBoxResult(abcé, 5)"));
        // After Enter the box is gone and a new show is accepted.
        assertNull(box());
        assertEquals(1, show(1, 10, 0, 0));
        assertNotNull(box());
    }

    @Test
    public void enterAddsALineWhenMultiLine() {
        show(1, 10, 1, 0);
        // With multi-line on, Enter inserts a newline instead of finishing; IME_ACTION_DONE then
        // finishes with abc\n.
        enter(box());
        assertEquals("abc\n", box().getText().toString());
        box().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(log().contains("nativeSetEditBoxResult(abc\n, 4)"));
    }

    @Test
    public void inputRules() {
        show(0, 4, 0, 0);
        assertTrue(box().getTransformationMethod() instanceof PasswordTransformationMethod);
        type(box(), "defg");
        // Max length 4 keeps only d of defg.
        assertEquals("abcd", box().getText().toString());
        // Closed directly so the next show is accepted; log lets the close finish.
        PGSystemEditBoxHelper.closeEditTextBox();
        log();
        show(1, 10, 0, 1);
        type(box(), "d");
        // Read-only 1 leaves abc unchanged.
        assertEquals("abc", box().getText().toString());
    }

    @Test
    public void keyboardClosed() {
        show(1, 10, 0, 0);
        ShadowDisplay d = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Heights 270 then 470 with a layout pass after each: the first is read as a keyboard 470
        // - 270 = 200 high, the second as the keyboard gone, which ends editing with the current
        // text.
        for (int h : new int[] {270, 470}) {
            d.setHeight(h);
            box().getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals("[nativeNotifyKeyboardMoved(200, 0.0), nativeNotifyKeyboardMoved(0, 0.0), "
                + "nativeSetEditBoxResult(abc, 3)]", log().subList(1, 4).toString());
        assertNull(box());
        assertEquals(1, show(1, 10, 0, 0));
    }
}
