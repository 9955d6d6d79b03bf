/*
 * Tests the gallery and the image selector. files starts the host, clears the log and writes one
 * 1x1 PNG for each colour in C to a temp file. shown finds the pager child whose left edge equals
 * the pager's scroll position, the page in view, and color reads its first pixel, or 0 while no
 * image is set. Tests open the gallery on files, on local HTTP URLs and on an HTTPS URL. They also
 * use it as a selector with OK, cancel and back, check its receiver goes on a proxy onDestroy
 * broadcast, and copy a picked content URI.
 */
package org.pg.gui;

import static org.junit.Assert.*;
import static org.pg.gui.PGSystemGalleryHelpler.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.pg.foundation.PGFoundationHelpler;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class PGSystemGalleryHelplerTest {
    int[] C = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    Activity a;

    /**
     * v finds a view by resource id name in the app's package; g finds the gallery root, id 10002,
     * which is null once it has closed.
     */
    View v(String n) { return a.findViewById(a.getResources().getIdentifier(n, "id", a.getPackageName())); }
    View g() { return a.findViewById(10002); }
    String log() { return Host.nativeLog().toString(); }
    String text() { return ((TextView) v("pg_gallery_text")).getText().toString(); }

    byte[] png(int c) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // One pixel of colour c compressed to PNG at quality 100, so decoding gives the same pixel
        // back.
        Bitmap.createBitmap(new int[] {c}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        return o.toByteArray();
    }

    ArrayList<String> files() throws IOException {
        a = Host.start();
        // Clearing drops the startup lines, so log shows only what the test itself triggers.
        ShadowLog.clear();
        ArrayList<String> l = new ArrayList<>();
        for (int c : C) l.add(Files.write(File.createTempFile("img", ".png").toPath(), png(c)).toString());
        return l;
    }

    ImageView shown() {
        ViewGroup p = (ViewGroup) v("viewer");
        // No end bound: it loops until a child matches and throws if none does.
        for (int i = 0;; i++) if (p.getChildAt(i).getLeft() == p.getScrollX()) return (ImageView) p.getChildAt(i);
    }

    int color() {
        Object d = shown().getDrawable();
        return d == null ? 0 : ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
    }

    @Test
    public void filesShow() throws Exception {
        ArrayList<String> l = files();
        InvokeOpenGalleryMessage(l, 1);
        // While the gallery is up, this second open is ignored: it still shows index 1, counted as
        // 2/3.
        InvokeOpenGalleryMessage(l, 0);
        Host.idle();
        // The gallery is added as the second child of the content frame 100000.
        assertSame(g(), ((ViewGroup) a.findViewById(100000)).getChildAt(1));
        // Opened this way the top bar stays hidden; in selector mode (OpenGallery with true) it
        // shows.
        assertFalse(v("pg_gallery_top").isShown());
        assertEquals(C[1], color());
        assertEquals("2/3", text());
        ((ViewPager) v("viewer")).setCurrentItem(2);
        assertEquals("3/3", text());
        // A tap on the image closes the plain gallery and sends only nativeClose.
        shown().performClick();
        assertNull(g());
        assertEquals("[nativeClose()]", log());
    }

    @Test
    public void urlsShow() throws Exception {
        a = Host.start();
        byte[][] b = {png(C[0]), png(C[1])};
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // The path length picks the image: / (length 1) serves b[0], and /x (length 2) serves
            // b[1].
            byte[] p = b[x.getRequestURI().getPath().length() - 1];
            x.sendResponseHeaders(200, p.length);
            x.getResponseBody().write(p);
            x.close();
        });
        s.start();
        String u = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        InvokeOpenGalleryMessage(new ArrayList<>(Arrays.asList(u, u + "x")), 1);
        Host.idle();
        // URL images arrive later, so it polls up to 99 times, sleeping 50 ms and idling each
        // time, until a pixel shows.
        for (int i = 0; i < 99 && color() == 0; i++, Host.idle()) Thread.sleep(50);
        s.stop(0);
        assertEquals(C[1], color());
        assertEquals("2/2", text());
    }

    @Test
    public void httpsUrlsFetched() {
        a = Host.start();
        InvokeOpenGalleryMessage(new ArrayList<>(List.of("https://127.0.0.1/")), 0);
        Host.idle();
        // Only the adapter type is checked; no server listens at this URL.
        assertTrue(((ViewPager) v("viewer")).getAdapter() instanceof UrlPagerAdapter);
    }

    @Test
    public void selector() throws Exception {
        ArrayList<String> l = files();
        OpenGallery(l, 1, true);
        Host.idle();
        assertTrue(v("pg_gallery_top").isShown());
        shown().performClick();
        v("pg_gallery_ok").performClick();
        OpenGallery(l, 0, true);
        // Cancel and the back key each send nativeCancel then nativeClose, as the expected log
        // below shows.
        v("pg_gallery_cancel").performClick();
        OpenGallery(l, 0, true);
        a.onBackPressed();
        assertEquals("[nativeDealFilePath(" + l.get(0)
                + "), nativeClose(), nativeCancel(), nativeClose(), nativeCancel(), nativeClose()]", log());
    }

    @Test
    public void onDestroy() throws Exception {
        files();
        // Sends the foundation helper's ordered onDestroy broadcast for PGProxyMediator;
        // afterwards no registered receiver may be the gallery's OnMediatorReceiver.
        PGFoundationHelpler.sendOrderedBroadcast(a, "onDestroy", "param", "PGProxyMediator");
        Host.idle();
        for (var w : shadowOf(a.getApplication()).getRegisteredReceivers())
            assertFalse(w.broadcastReceiver instanceof PGSystemGalleryHelpler.OnMediatorReceiver);
    }

    @Test
    public void imageSelector() throws Exception {
        files();
        Uri u = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves C[2]'s PNG when this URI is opened.
        shadowOf(a.getContentResolver()).registerInputStream(u, new ByteArrayInputStream(png(C[2])));
        PGSystemImageSelectorHelpler.InvokeOpenImageSelectorMessage();
        Host.idle();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // Answering with the URI shows the picked image in the gallery with its top bar, as a
        // selector.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(u));
        Host.idle();
        assertEquals(C[2], color());
        assertTrue(v("pg_gallery_top").isShown());
        ArrayList<View> ok = new ArrayList<>();
        g().findViewsWithText(ok, "確定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // The regex pulls the path out of nativeDealFilePath just before the final nativeClose;
        // that file must hold the same PNG bytes as the picked image.
        String path = log().replaceAll(".*nativeDealFilePath\\((.*)\\), nativeClose\\(\\)]", "$1");
        assertArrayEquals(png(C[2]), Files.readAllBytes(Paths.get(path)));
        PGSystemImageSelectorHelpler.InvokeOpenImageSelectorMessage();
        Host.idle();
        // A canceled pick must leave nativeCancel as the last native line.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(log().endsWith("nativeClose(), nativeCancel()]"));
    }
}
