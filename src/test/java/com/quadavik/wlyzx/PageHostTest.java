/*
 * Checks what H5Activity does as host of the page apart from the bridge. This covers its user
 * agent suffix, the networkConnection event it dispatches on connectivity broadcasts, forwarding
 * the back key as back(), calling refresh on resume, and the type names getConnectionInfo reports.
 * Network state is faked by setting the connectivity manager's active NetworkInfo and then sending
 * CONNECTIVITY_ACTION by hand. Events are read as the new entries in the page's event list.
 */
package com.quadavik.wlyzx;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page host. */
@RunWith(RobolectricTestRunner.class)
public class PageHostTest {
    private final Page page = Page.open("file:///www/views/home.html");

    /** Makes the phone's active network one of this type name and subtype name, as Android names them. */
    private static void network(String typeName, String subtypeName, boolean connected) {
        // Type id and subtype id stay 0 and the network is marked available; only the connected
        // flag varies.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, connected);
        // The type name is written by reflection into NetworkInfo's field while the type id stays
        // 0, so these tests check the app's classification by name alone.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        // Sets the subtype name, with id 0.
        info.setSubtype(0, subtypeName);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * This must match the app's script character for character, including its newline and
     * indentation, because events are compared as strings.
     */
    private static String networkEvent(String type) {
        return "document.dispatchEvent(new CustomEvent(\"networkConnection\", {'detail': {\n"
                + "                type: \"" + type + "\"\n            }}));";
    }

    /**
     * The count is taken before the action and the looper idled after, so the result holds only
     * the events the action caused. The events list only grows, so subList is valid.
     */
    private List<String> eventsAfter(Runnable action) {
        int before = page.events().size();
        action.run();
        Page.idle();
        List<String> events = page.events();
        return events.subList(before, events.size());
    }

    private static void networkChanged() {
        // The app learns of a change only through this broadcast, which is sent after the network
        // is set.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void hostSetsUserAgentRaisesNetworkEventAndForwardsBackKeyAndResume() {
        // The app adds its own suffix at the end of the view's user agent.
        assertTrue(page.view.getSettings().getUserAgentString().endsWith(" kjwuliuyun-zx/23.53.589.4"));

        network("WIFI", "", true);
        // One broadcast with Wi-Fi connected gives exactly one event of type "wifi".
        assertEquals(Collections.singletonList(networkEvent("wifi")), eventsAfter(PageHostTest::networkChanged));

        // Both key down and key up are sent; the page gets a single back() and the activity stays
        // open, which leaves the decision to the page.
        assertEquals(Collections.singletonList("back();"), eventsAfter(() -> {
            page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }));
        assertFalse(page.activity.isFinishing());

        // Pausing hides the page. Resuming shows it again and calls refresh only if the page
        // defines one.
        page.controller.pause();
        assertFalse(page.view.isPageShown());
        assertEquals(Collections.singletonList("'refresh' in window && refresh();"),
                eventsAfter(() -> page.controller.resume()));
        assertTrue(page.view.isPageShown());
    }

    @Test
    public void networkEventOnlyWhenTheConnectionChangesAndOnlyToTheConnectionRequest() throws Exception {
        network("WIFI", "", true);
        // Sets the host's last known type to wifi first, so that later broadcasts are compared
        // against it.
        eventsAfter(PageHostTest::networkChanged);
        // getConnectionInfo keeps answering under its id when the network changes, while
        // getBluetoothState answers once.
        String connection = page.send("getConnectionInfo", null);
        String bluetooth = page.send("getBluetoothState", null);
        // The same type again gives no event.
        assertEquals(Collections.emptyList(), eventsAfter(PageHostTest::networkChanged));
        network("MOBILE", "LTE", true);
        assertEquals(Collections.singletonList(networkEvent("4g")), eventsAfter(PageHostTest::networkChanged));
        // The first answer is the type at request time and the second comes from the change to
        // LTE.
        assertEquals(Arrays.asList("wifi", "4g"), page.answers(connection));
        assertEquals(1, page.answers(bluetooth).size());
    }

    @Test
    public void connectionInfoNamesWifiEthernetMobileGenerationsAndNone() throws Exception {
        // Each row holds a type name, a subtype name and the expected answer. For example
        // MOBILE/UMTS gives 3g, HSPA+ gives 4g, and NR falls to unknown.
        String[][] cases = {
                {"WIFI", "", "wifi"}, {"ETHERNET", "", "ethernet"}, {"MOBILE", "GPRS", "2g"},
                {"MOBILE", "EDGE", "2g"}, {"MOBILE", "UMTS", "3g"}, {"MOBILE", "CDMA - EvDo rev. A", "3g"},
                {"MOBILE", "HSPA+", "4g"}, {"MOBILE", "LTE", "4g"}, {"MOBILE", "NR", "unknown"}};
        for (String[] c : cases) {
            network(c[0], c[1], true);
            // Arrays.toString(c) as the message names the failing row.
            assertEquals(Arrays.toString(c), c[2], page.answer(page.send("getConnectionInfo", null)));
        }
        // A network that is not connected gives none, whatever its type.
        network("WIFI", "", false);
        assertEquals("none", page.answer(page.send("getConnectionInfo", null)));
    }
}
