/*
 * Robolectric tests of the app's downloads against a MockWebServer: zip updates that replace the
 * www directory, apk and runtime downloads that end in an installer intent, and failing URLs that
 * must leave existing files alone. FileDownloader's separate-process service is created in-process
 * and bound, the server throttles bodies so progress shows, and waitFor advances the main looper
 * while the downloader's threads work.
 */
package com.quadavik.wlyzx;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.quadavik.wlyzx.util.UtilsLibrary;
import com.quadavik.wlyzx.widgets.ComfirmUpdateDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * FileDownloader fetches from a server the test runs on this machine, its service
 * bound the way the host would bind it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * 96 KiB payload used both as an apk body and as a zip entry, large enough that throttling
     * spreads it over several 16 KiB chunks.
     */
    private static final byte[] BIG = new byte[96 * 1024];
    private Application app;
    private ServiceController<SeparateProcessService> service;
    private MockWebServer server;

    @Before
    public void setUp() {
        // A fixed seed gives the same bytes in every test, so comparing a downloaded file against
        // BIG is repeatable.
        new Random(6).nextBytes(BIG);
        app = RuntimeEnvironment.getApplication();
        // Registers blocks for "/" so StatFs queries made during a download see non-zero free
        // space.
        ShadowStatFs.registerStats("/", 1024, 1024, 1024);
        service = Robolectric.buildService(SeparateProcessService.class).create();
        // MessageSnapshotGate as receiver lets snapshots from the in-process service reach
        // FileDownloader's listeners.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Binding to SeparateProcessService now connects to this instance's binder, so
        // FileDownloader talks to it without a real separate process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SeparateProcessService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // Unbinding before destroying the service, and shutting down any server a test started,
        // keeps one test's connection from reaching into the next.
        FileDownloader.getImpl().unBindService();
        service.destroy();
        if (server != null)
            server.shutdown();
    }

    @Test
    public void downloadedZipReplacesWwwAndOffersRestart() throws Exception {
        File old = oldWww();
        String url = serve(0, zip()).url("/www_2.0.0.zip").toString();
        Page page = Page.open("file:///www/views/home.html");
        // The "$" in the message is shown as a line break in both the update dialog and the
        // restart dialog.
        page.send("download", new JSONObject().put("url", url).put("message", "新版本$修复打印"));
        final ComfirmUpdateDialog update = (ComfirmUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本\n修复打印", ((TextView) update.findViewById(R.id.content)).getText().toString());
        waitFor(() -> !update.isShowing());

        int progress = ((ProgressBar) update.findViewById(R.id.progressBar)).getProgress();
        assertTrue(progress > 0);
        // The percent label must show the same number as the progress bar, e.g. 57 must read
        // "57%".
        assertEquals(progress + "%", ((TextView) update.findViewById(R.id.percentTv)).getText().toString());
        assertWwwReplaced(old);
        MaterialDialog restart = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        assertEquals("更新成功,点击确认重启应用", restart.getTitleView().getText().toString());
        assertEquals("新版本\n修复打印", restart.getContentView().getText().toString());
    }

    @Test
    public void badUrlFailsThenNextDownloadOnSamePageGoesToInstaller() throws Exception {
        Page page = Page.open("file:///www/views/home.html");
        // A URL without a scheme fails at once with a toast, and no dialog is left on screen.
        page.send("download", new JSONObject().put("url", "localhost/wlyzx.apk").put("message", "新版本"));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String url = serve(0, BIG).url("/wlyzx-1.5.0.apk").toString();
        // The same page can start a new download after the failure, and this one ends at the
        // installer.
        page.send("download", new JSONObject().put("url", url).put("message", "新版本"));
        assertInstalls("wlyzx-1.5.0.apk");
    }

    @Test
    public void missingRuntimeIsDownloadedAndInstalled() throws Exception {
        // Fixed port 18080 because the runtime apk is fetched from that port; the request path is
        // checked below.
        serve(18080, BIG);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onXWalkInitFailed();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在更新物流云核心组件...", progress.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, progress.getActionButton(DialogAction.NEGATIVE).getVisibility());
        assertInstalls("XWalkRuntimeLib-" + Build.CPU_ABI + ".apk");
        // The apk name carries Build.CPU_ABI, so the requested path depends on the ABI Robolectric
        // reports.
        assertEquals("/runtime/XWalkRuntimeLib-" + Build.CPU_ABI + ".apk", server.takeRequest().getPath());
        assertTrue(progress.getCurrentProgress() > 0);
        assertFalse(progress.isShowing());

        start.onXWalkUpdateStarted();
        MaterialDialog kernel = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, kernel.getActionButton(DialogAction.NEGATIVE).getVisibility());
        kernel.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(kernel.isShowing());
    }

    @Test
    public void downloadDialogKeepsWwwWhenDownloadFailsThenUnpacksZip() throws Exception {
        File old = oldWww();
        Page page = Page.open("file:///www/views/home.html");
        // Nothing listens on port 1 of localhost, so this download fails and the old www file has
        // to survive it.
        UtilsLibrary.showDownloadDialog(page.activity, "新版本", new URL("http://localhost:1/www_2.0.0.zip"), true, false);
        final MaterialDialog failed = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !failed.isShowing());
        assertTrue(old.exists());

        URL url = serve(0, zip()).url("/www_2.0.0.zip").url();
        UtilsLibrary.showDownloadDialog(page.activity, "新版本", url, true, false);
        final MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在更新...", progress.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, progress.getActionButton(DialogAction.NEGATIVE).getVisibility());
        waitFor(() -> !progress.isShowing());
        assertTrue(progress.getCurrentProgress() > 0);
        assertWwwReplaced(old);
    }

    /** Serves the body at any path, a Range request as 206 with Content-Range, slowly enough for progress. */
    private MockWebServer serve(int port, final byte[] body) throws Exception {
        // Each call replaces the server field, so tearDown shuts down the most recent server.
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = new MockResponse();
                String range = request.getHeader("Range");
                int from = 0, to = body.length - 1;
                if (range != null) {
                    // The -1 limit keeps a trailing empty part, so "bytes=32768-" splits into
                    // "32768" and "", and to stays at the last byte.
                    String[] ends = range.substring("bytes=".length()).split("-", -1);
                    from = Integer.parseInt(ends[0]);
                    if (!ends[1].isEmpty())
                        to = Integer.parseInt(ends[1]);
                    // For a 98304-byte body and "bytes=32768-" this answers 206 with "bytes
                    // 32768-98303/98304" and 65536 body bytes, as a resumed request expects.
                    response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                }
                // 16 KiB every 50 ms makes the 96 KiB body take about 300 ms, long enough for
                // progress updates.
                return response.setBody(new Buffer().write(body, from, to - from + 1))
                        .throttleBody(16 * 1024, 50, TimeUnit.MILLISECONDS);
            }
        });
        // Port 0 picks any free port; callers read the URL back from the server.
        server.start(port);
        return server;
    }

    /**
     * Builds a zip with an HTML page, a manifest and the random BIG entry; random bytes barely
     * compress, so the archive stays near 96 KiB and arrives in several throttled chunks.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("views/home.html"));
            zip.write("<html>2.0.0</html>".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"version\": \"2.0.0\"}".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("big.bin"));
            zip.write(BIG);
        }
        return bytes.toByteArray();
    }

    private static File oldWww() throws Exception {
        // Creating old.html also creates the www directory if needed; createNewFile must succeed,
        // so the file must not exist yet.
        File old = new File(UtilsLibrary.WWW_PATH, "old.html");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        return old;
    }

    private static void assertWwwReplaced(File old) throws Exception {
        // old.html is not in the zip, so its absence shows the directory was cleared rather than
        // merged.
        assertFalse(old.exists());
        assertEquals("<html>2.0.0</html>",
                new String(Files.readAllBytes(new File(UtilsLibrary.WWW_PATH, "views/home.html").toPath()), "UTF-8"));
        // Comparing big.bin byte for byte checks that a large binary entry was extracted intact.
        assertArrayEquals(BIG, Files.readAllBytes(new File(UtilsLibrary.WWW_PATH, "big.bin").toPath()));
    }

    /** Waits for the installer intent; the downloaded file is the server's body. */
    private void assertInstalls(String fileName) throws Exception {
        final Intent[] install = new Intent[1];
        waitFor(() -> {
            // Started activities without ACTION_VIEW are skipped until the installer intent
            // appears.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction()))
                install[0] = next;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("file", install[0].getData().getScheme());
        // The file name is checked against the one each caller expects, which matches the last
        // part of the requested path.
        File apk = new File(install[0].getData().getPath());
        assertEquals(fileName, apk.getName());
        assertArrayEquals(BIG, Files.readAllBytes(apk.toPath()));
    }

    /** Runs the main looper until done, for at most about 30 s. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round moves the main looper's clock by 10 ms to run posted UI work, then sleeps 10
        // ms of real time for the downloader's own threads.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checking once more after the loop turns a condition still false after 1500 rounds into a
        // "timed out" failure.
        assertTrue("timed out", done.call());
    }
}
