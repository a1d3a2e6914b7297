/*
 * Checks the navigation handlers against AppManager's activity stack. changePage starts a new
 * H5Activity with the given url, and quit finishes every page on the stack. back finishes the
 * current page and also starts StartActivity, but only when the message page is the last page left
 * on the stack.
 */
package com.quadavik.wlyzx;

import android.content.Intent;

import com.quadavik.wlyzx.util.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's changePage, quit and back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private static final String MESSAGE = "file:///www/views/message.html";

    @Test
    public void changePageOpensUrlQuitFinishesAllBackFromLastMessagePageRestarts() throws Exception {
        Page home = Page.open("file:///www/views/home.html");
        Page list = Page.open("file:///www/views/list.html");
        // changePage is sent from home although list was opened later; the intent is recorded on
        // home's activity shadow.
        home.send("changePage", MESSAGE);
        Intent next = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(MESSAGE, next.getStringExtra("url"));

        // quit from any page finishes all pages and empties the stack.
        list.send("quit", null);
        assertTrue(home.activity.isFinishing() && list.activity.isFinishing());
        assertTrue(AppManager.getActivityStack().isEmpty());

        // This page is opened after quit, so it is alone on the stack and its back starts
        // StartActivity again.
        Page message = Page.open(MESSAGE);
        message.send("back", null);
        assertTrue(message.activity.isFinishing());
        assertEquals(StartActivity.class.getName(),
                shadowOf(message.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensStartOnlyFromTheLastMessagePage() throws Exception {
        // AppExit(null) empties the stack first, so pages left over from earlier do not count.
        AppManager.getAppManager().AppExit(null);
        Page home = Page.open("file:///www/views/home.html");
        home.send("back", null);
        assertTrue(home.activity.isFinishing());
        assertNull(shadowOf(home.activity).getNextStartedActivity());

        // With list below it on the stack, the message page's back only finishes that page.
        Page.open("file:///www/views/list.html");
        Page message = Page.open(MESSAGE);
        message.send("back", null);
        assertTrue(message.activity.isFinishing());
        assertNull(shadowOf(message.activity).getNextStartedActivity());
    }
}
