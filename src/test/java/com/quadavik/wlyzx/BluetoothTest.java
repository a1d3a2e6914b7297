/*
 * Robolectric tests of the page's Bluetooth handlers, driven through page.send and page.answer
 * against the shadow adapter and the paired device "Printer" at MAC supplied by PairedPrinter.
 * send returns a callback id, and answer reads the reply for that id, which is null until one has
 * arrived.
 */
package com.quadavik.wlyzx;

import android.app.Activity;
import android.provider.Settings;

import com.quadavik.wlyzx.base.ApplicationExt;
import com.quadavik.wlyzx.print.BluetoothChatService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's Bluetooth calls. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest extends PairedPrinter {

    @Test
    public void stateIsReadyOnlyWhenEnabled() throws Exception {
        // The reply is an object whose "state" field follows the adapter's enabled flag.
        assertEquals("ready", ((JSONObject) page.answer(page.send("getBluetoothState", null))).get("state"));
        shadowOf(adapter).setEnabled(false);
        assertEquals("not ready", ((JSONObject) page.answer(page.send("getBluetoothState", null))).get("state"));
    }

    @Test
    public void infoEnablesAdapterAndListsPairedDevices() throws Exception {
        shadowOf(adapter).setEnabled(false);
        // Asking for info turns a disabled adapter back on before it lists the paired devices with
        // name, address and a mod of 0.
        JSONArray list = (JSONArray) page.answer(page.send("getBluetoothInfo", null));
        assertTrue(adapter.isEnabled());
        assertEquals("[{\"name\":\"Printer\",\"address\":\"" + MAC + "\",\"mod\":0}]", list.toString());
    }

    @Test
    public void settingReturnsPairedDevices() throws Exception {
        String id = page.send("bluetoothSetting", null);
        ShadowActivity.IntentForResult settings = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.intent.getAction());
        // No reply yet: the handler waits for the settings screen to return.
        assertNull(page.answer(id));
        // Even a cancelled result makes the handler answer with the paired device list.
        shadowOf(page.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MAC, ((JSONArray) page.answer(id)).getJSONObject(0).get("address"));
    }

    @Test
    public void connectReportsDeviceThenStopDisconnects() throws Exception {
        BluetoothChatService service = connect(page);
        assertEquals(BluetoothChatService.STATE_CONNECTED, service.getState());
        assertEquals("成功连接打印机Printer", Page.toastText());
        // A successful connection also closes the activity's default progress dialog.
        assertFalse(page.activity.getDefaultDialog().isShowing());

        assertEquals("断开连接成功", page.answer(page.send("stopBluetooth", null)));
        assertEquals(BluetoothChatService.STATE_NONE, service.getState());
        // Stopping also clears the service held by ApplicationExt.
        assertNull(ApplicationExt.getInstance().getMBlueChatService());
    }
}
