/*
 * Covers the two ways a code reaches scan.html: a camera scan and hardware scanner broadcasts. For
 * a camera scan, page.send("scanQr") makes the page's activity start ScanActivity. ScanActivity
 * then starts CaptureActivity for a result, and the test feeds that result back with
 * receiveResult. The test then checks that ScanActivity finishes and what the page received. The
 * broadcast test sends three scanner actions, each with its own extra names, and expects three
 * getScan events in send order.
 */
package com.quadavik.wlyzx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera scan and the scanners' broadcasts reach the page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * JUnit creates a new instance for each test method, so every test opens its own page.
     */
    private final Page page = Page.open("file:///www/views/scan.html");
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the exact script text that the page events are compared against, so the spaces and
     * newlines must match character for character. For example, event("getQR", "code", "ZX0001-1")
     * gives document.dispatchEvent(new CustomEvent("getQR", {'detail': {, then a newline, 16
     * spaces and code: "ZX0001-1", then a newline, 12 spaces and }}));.
     */
    private static String event(String name, String key, String value) {
        return "document.dispatchEvent(new CustomEvent(\"" + name + "\", {'detail': {\n"
                + "                " + key + ": \"" + value + "\"\n            }}));";
    }

    /** The page asks for a scan; ScanActivity opens as the app started it. */
    private ScanActivity scan() throws Exception {
        page.send("scanQr", null);
        // The intent the page's activity actually started is reused, so ScanActivity is created
        // with the same extras as a real start.
        Intent open = shadowOf(page.activity).getNextStartedActivity();
        return Robolectric.buildActivity(ScanActivity.class, open).setup().get();
    }

    @Test
    public void scanQrResultReachesThePageAsGetQr() throws Exception {
        ScanActivity scan = scan();
        // ScanActivity must have asked for CaptureActivity's result as soon as it was set up.
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // This delivers the result directly to ScanActivity, so no camera or CaptureActivity runs.
        // The extras carry the code text and its format.
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "ZX0001-1").putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        Page.idle();
        assertTrue(scan.isFinishing());
        assertTrue(page.events().contains(event("getQR", "code", "ZX0001-1")));
    }

    @Test
    public void cancelledScanWarnsAndSendsNothing() throws Exception {
        ScanActivity scan = scan();
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The count is taken before the cancel so the last assertion can show that no event was
        // added.
        int events = page.events().size();
        // The data intent is null, as a cancelled capture returns none.
        shadowOf(scan).receiveResult(capture, Activity.RESULT_CANCELED, null);
        Page.idle();
        assertTrue(scan.isFinishing());
        assertEquals("已取消扫描", Page.toastText());
        assertEquals(events, page.events().size());
    }

    @Test
    public void scannerBroadcastsReachThePageAsGetScan() {
        // The byte array has two NULs and extra bytes after the code. The length extra, 8, covers
        // exactly "ZX0002-1", so the expected code is only those first 8 bytes.
        app.sendBroadcast(new Intent("urovo.rcv.message").putExtra("barocode", "ZX0002-1\0\0junk".getBytes())
                .putExtra("length", 8));
        app.sendBroadcast(new Intent("com.zkc.scancode").putExtra("code", "ZX0003-1"));
        app.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "ZX0004-1"));
        Page.idle();
        List<String> events = page.events();
        // The events are read from the end of the list because the page may already hold earlier
        // events.
        assertEquals(event("getScan", "sheetLabelNo", "ZX0002-1"), events.get(events.size() - 3));
        assertEquals(event("getScan", "sheetLabelNo", "ZX0003-1"), events.get(events.size() - 2));
        assertEquals(event("getScan", "sheetLabelNo", "ZX0004-1"), events.get(events.size() - 1));
    }
}
