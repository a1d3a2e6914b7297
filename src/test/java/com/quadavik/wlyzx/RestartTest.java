/*
 * Checks that both ways of restarting the app schedule an alarm that reopens StartActivity before
 * exiting. The test first writes a manifest.json under UtilsLibrary.WWW_PATH so that
 * StartActivity's setup shows the error dialog. With NO_EXIT installed, it triggers the page's
 * "restart" message and then the dialog's positive button. Each one must end in the refused exit.
 * After each, assertStartScheduled reads the pending alarm and cancels it.
 */
package com.quadavik.wlyzx;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quadavik.wlyzx.util.UtilsLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The restart handler and the start error dialog set the alarm that opens StartActivity again.
 * UtilsLibrary.restart then calls System.exit(0): while it runs, a security manager (still allowed
 * on JDK 17) refuses the exit so the test JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartTest {
    /**
     * Both checkPermission overrides allow everything. Because of that, installing this manager
     * and later removing it with setSecurityManager(null) are both permitted, and only exits are
     * refused.
     */
    private static final SecurityManager NO_EXIT = new SecurityManager() {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The exception leaves System.exit and reaches the test's catch block. That is how
            // each try block knows the exit was actually attempted.
            throw new SecurityException("exit " + status);
        }
    };

    @Test
    public void restartHandlerAndStartErrorDialogScheduleStartActivity() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Page page = Page.open("file:///www/views/home.html");
        File manifest = new File(UtilsLibrary.WWW_PATH, "manifest.json");
        manifest.getParentFile().mkdirs();
        // This file content leads StartActivity's setup to the error dialog whose text the next
        // lines assert.
        Files.write(manifest.toPath(), "版本".getBytes("UTF-8"));
        Robolectric.buildActivity(StartActivity.class).setup();
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("初始化出错", error.getContentView().getText().toString());

        // The manager is installed only after the activity setup, so setup runs without it. The
        // finally block removes it even if an assertion fails, because the JVM's security manager
        // is global state.
        System.setSecurityManager(NO_EXIT);
        try {
            try {
                page.send("restart", null);
                // This line is reached only if send returned normally, which means no exit was
                // attempted.
                fail("restart did not exit");
            } catch (SecurityException expected) {
                assertStartScheduled(alarms);
            }
            assertEquals(View.VISIBLE, error.getActionButton(DialogAction.POSITIVE).getVisibility());
            try {
                error.getActionButton(DialogAction.POSITIVE).performClick();
                fail("error dialog did not exit");
            } catch (SecurityException expected) {
                assertStartScheduled(alarms);
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    private static void assertStartScheduled(AlarmManager alarms) {
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(StartActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Cancelling removes this alarm, so the second check sees only the alarm set by the dialog
        // button and not a leftover from the restart message.
        alarms.cancel(alarm.operation);
    }
}
