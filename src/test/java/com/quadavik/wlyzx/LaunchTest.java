/*
 * Starts the app from StartActivity as a launcher would, lets two seconds of main-looper time
 * pass, and checks which activity it started next and with what url. The second test puts a www
 * folder with a manifest in place before launch, to check that start leaves that folder as it was.
 */
package com.quadavik.wlyzx;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quadavik.wlyzx.util.AppManager;
import com.quadavik.wlyzx.util.UtilsLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts as a launcher starts it. Also the README's start command: it prints what
 * the app opened.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * setup runs the activity up to resumed, and idleFor then advances the paused main looper so
     * that delayed posts from StartActivity run. The started intent is read from the application's
     * shadow.
     */
    private Intent startApp() {
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startUnpacksWwwAndOpensHomePage() {
        Intent next = startApp();
        // The home url points into the unpacked copy under WWW_PATH.
        String home = "file://" + UtilsLibrary.WWW_PATH + "/views/home.html";
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(home, next.getStringExtra("url"));
        assertTrue(new File(UtilsLibrary.WWW_PATH, "views/home.html").isFile());

        // Building H5Activity from the captured intent checks that the view loads the url extra
        // and that this first page is registered as the home activity.
        ActivityController<H5Activity> page = Robolectric.buildActivity(H5Activity.class, next).setup();
        XWalkView view = page.get().getmXWalkView();
        assertEquals(home, view.getUrl());
        assertSame(page.get(), AppManager.getAppManager().getHomeActivity());
        // Prints the activity it opened and the url, for the start command named in the class
        // comment.
        System.out.println("StartActivity opened " + next.getComponent().getShortClassName()
                + " on " + view.getUrl());
    }

    @Test
    public void newerUnpackedWwwIsKept() throws Exception {
        File www = new File(UtilsLibrary.WWW_PATH);
        www.mkdirs();
        // This manifest is written before start so that its version is the one the app finds on
        // disk.
        try (FileWriter w = new FileWriter(new File(www, "manifest.json"))) {
            w.write("{\"version\": \"1.10.0\"}");
        }
        Intent next = startApp();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        // The file still holds the version written above, so start did not replace the www folder.
        assertTrue(new String(Files.readAllBytes(new File(www, "manifest.json").toPath())).contains("1.10.0"));
    }
}
