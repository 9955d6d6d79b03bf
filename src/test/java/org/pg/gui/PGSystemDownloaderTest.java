/*
 * Tests the download helper against a local HTTP server whose three paths serve the same 1 MiB
 * random body: /o honours a Range start, /w ignores it, and /c writes only 9 bytes. go starts a
 * download into o.obb in the activity's files directory and records each text of the progress
 * message view. It then polls until a text starting with 下載 appears and returns it.
 */
package org.pg.gui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.text.*;
import android.widget.TextView;
import com.sun.net.httpserver.*;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.pg.publish.PublishActivity;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PGSystemDownloaderTest {
	static final String F = "下載失敗，錯誤碼：o.obb";
	HttpServer s;
	String range;
	byte[] body = new byte[1 << 20];
	List<String> seen = new ArrayList<>();
	Dialog d;
	File f;

	@Before
	public void up() throws Exception {
		// Seed 7 gives the same body on every run.
		new Random(7).nextBytes(body);
		Host.device();
		f = new File(Robolectric.buildActivity(PublishActivity.class).setup().get().getFilesDir(), "o.obb");
		s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpHandler h = x -> {
			range = x.getRequestHeaders().getFirst("Range");
			String p = x.getHttpContext().getPath();
			// A header such as bytes=1000- yields the start 1000 via substring(6, length - 1); a
			// missing header or the /w path gives 0.
			int n = range == null || p.equals("/w") ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
			// A start equal to the body length gets 416 with no body (-1); a positive start gets
			// 206 with the remaining length; otherwise 200 with all 1048576 bytes.
			x.sendResponseHeaders(n == body.length ? 416 : n > 0 ? 206 : 200, n == body.length ? -1 : body.length - n);
			// /c announces the full remaining length but writes only 9 bytes, so the client gets a
			// cut-off body.
			x.getResponseBody().write(body, n, p.equals("/c") ? 9 : body.length - n);
			x.close();
		};
		s.createContext("/o", h);
		s.createContext("/w", h);
		s.createContext("/c", h);
		s.start();
	}

	@After
	public void down() {
		s.stop(0);
	}

	String go(String p) throws Exception {
		PGSystemDownloaderHelper.InvokeStartDownloadMessage("t", "http://127.0.0.1:" + s.getAddress().getPort() + p, f.getPath());
		// Runs one queued main-thread task; the latest dialog is read after it.
		ShadowLooper.runMainLooperOneTask();
		d = ShadowDialog.getLatestDialog();
		TextView v = d.findViewById(d.getContext().getResources().getIdentifier("pg_progress_message", "id", "gp2.zbf.jyfree"));
		seen.add(v.getText().toString());
		v.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence c, int a, int b, int e) {}
			public void onTextChanged(CharSequence c, int a, int b, int e) { seen.add(c.toString()); }
			public void afterTextChanged(Editable e) {}
		});
		// Waits at most 1000 rounds of 10 ms, about 10 s, idling the looper each round so posted
		// progress texts land in seen.
		for (int i = 0; i < 1000 && !last().startsWith("下載"); i++) {
			Thread.sleep(10);
			Host.idle();
		}
		return last();
	}

	String last() {
		return seen.get(seen.size() - 1);
	}

	byte[] file() throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void downloads() throws Exception {
		assertEquals("下載完成", go("/o"));
		assertEquals("t", seen.get(0));
		// The megabyte figures are formatted to one decimal, so the 1 MiB body reads 1.0M/1.0M.
		assertTrue(seen.contains(String.format("正在下載：%.1fM/%.1fM", 1f, 1f)));
		assertArrayEquals(body, file());
		assertFalse(ShadowLog.getLogsForTag("cocos2d-x").isEmpty());
		assertFalse(d.isShowing());
	}

	@Test
	public void resumes() throws Exception {
		Files.write(f.toPath(), Arrays.copyOf(body, 1000));
		go("/o");
		// The 1000-byte partial file makes the request resume at byte 1000.
		assertEquals("bytes=1000-", range);
		assertTrue(seen.contains("暫停下載"));
		assertArrayEquals(body, file());
		// With the whole file already present, a second run must still end in 下載完成 and leave the
		// file unchanged.
		assertEquals("下載完成", go("/o"));
		assertArrayEquals(body, file());
	}

	@Test
	public void fails() throws Exception {
		// /x has no context, so the server answers 404; both it and the short /c must end in F and
		// leave isDownloading false.
		assertEquals(F, go("/x"));
		assertEquals(F, go("/c"));
		assertFalse(PublishActivity.isDownloading);
	}

	@Test
	public void wholeAnswerRewrites() throws Exception {
		Files.write(f.toPath(), Arrays.copyOf(body, 1000));
		// /w answers 200 with the whole body despite the range, so the file must equal the body,
		// not the body appended after its first 1000 bytes.
		go("/w");
		assertArrayEquals(body, file());
	}
}
