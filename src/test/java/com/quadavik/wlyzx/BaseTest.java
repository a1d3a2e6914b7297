/*
 * Robolectric tests for two shared bases: BaseService's static key/value store, used through its
 * static methods, and the toast, vibration and progress dialog helpers of an activity, exercised
 * on a ScanActivity.
 */
package com.quadavik.wlyzx;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Vibrator;

import com.quadavik.wlyzx.base.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseService's key/value data; BaseActivity's toasts and default dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    @Test
    public void baseServiceKeepsKeyValueData() {
        BaseService.putData("token", "t1");
        assertEquals("t1", BaseService.getData("token"));
        // The test passes null as the first argument of contains and the key is still found.
        assertTrue(BaseService.contains(null, "token"));
        assertTrue(BaseService.removeData("token"));
        assertFalse(BaseService.contains(null, "token"));
        assertNull(BaseService.getData("token"));
        // Once the key is removed, the two-argument getData returns its default.
        assertEquals("none", BaseService.getData("token", "none"));
    }


    @Test
    public void baseActivityToastsAndDefaultDialog() {
        ScanActivity act = Robolectric.buildActivity(ScanActivity.class, new Intent()).setup().get();
        act.makeText("已连接");
        assertEquals("已连接", Page.toastText());
        act.makeWarningText("请重试");
        assertEquals("请重试", Page.toastText());
        act.makeErrorText(601, "单号错误");
        // Error toasts join the code and the message with a comma: 601 and "单号错误" give "601,单号错误".
        assertEquals("601,单号错误", Page.toastText());
        // The shadow reports the length of the most recent vibration, 500 ms here.
        assertEquals(500, shadowOf(act.getSystemService(Vibrator.class)).getMilliseconds());

        act.showDefaultDialog("正在连接...");
        // Asking again with the same message returns the dialog already on screen, and
        // dismissDefaultDialog hides that same instance.
        ProgressDialog dialog = act.getDefaultDialog("正在连接...");
        assertTrue(dialog.isShowing());
        assertEquals("正在连接...", shadowOf(dialog).getMessage());
        act.dismissDefaultDialog();
        assertFalse(dialog.isShowing());
    }
}
