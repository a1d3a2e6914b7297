/*
 * A base class that sets up shadow Bluetooth with one bonded printer at MAC before each test and
 * stops the chat service after it. The printer's socket captures every byte the app writes and
 * counts array writes. Subclasses use await to poll for answers from handlers that finish on other
 * threads, and connect to bring the chat service to connected.
 */
package com.quadavik.wlyzx;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.quadavik.wlyzx.base.ApplicationExt;
import com.quadavik.wlyzx.print.BluetoothChatService;
import com.quadavik.wlyzx.print.BluetoothConst;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Plays the Bluetooth side for BluetoothTest and PrintTest: the adapter and one paired printer. */
public abstract class PairedPrinter {
    /**
     * The paired printer's address; tests pass it as the address field or as connectBluetooth's
     * data.
     */
    static final String MAC = "00:11:22:33:44:55";

    /**
     * All bytes written to the socket, in order.
     */
    final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Counts array writes only, that is, how many buffers the app sent; single-byte writes reach
     * received but not this count.
     */
    int writes;
    BluetoothAdapter adapter;
    BluetoothSocket socket;
    Page page;

    /** An enabled adapter with one paired printer whose socket collects the bytes the app writes. */
    @Before
    public void printer() throws IOException {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Created with BluetoothConst.MY_UUID, so that the shadow set up here is the socket the
        // app's writes reach.
        socket = device.createRfcommSocketToServiceRecord(BluetoothConst.MY_UUID);
        // The writes are overridden to collect bytes, so nothing ever goes through the pipe
        // itself.
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            public void write(int b) {
                received.write(b);
            }

            public void write(byte[] b, int off, int len) {
                writes++;
                received.write(b, off, len);
            }
        });
        page = Page.open("file:///www/views/home.html");
    }

    /** Ends the chat service's reading thread, which a closed shadow socket does not wake. */
    @After
    public void hangUp() throws IOException {
        BluetoothChatService service = ApplicationExt.getInstance().getMBlueChatService();
        if (service != null)
            service.stop();
        // Closing the feeder ends the socket's input stream, so the reading thread's blocked read
        // returns.
        shadowOf(socket).getInputStreamFeeder().close();
    }

    /**
     * Polls up to 500 times at 20 ms each, about ten seconds, idling the main looper each time so
     * that posted answers get evaluated. It returns null if no answer came.
     */
    static Object await(Page page, String id) throws Exception {
        for (int i = 0; i < 500 && page.answer(id) == null; i++) {
            Thread.sleep(20);
            Page.idle();
        }
        return page.answer(id);
    }

    /**
     * Waits up to 250 × 20 ms, 5 s, for STATE_CONNECTED, then idles once for posted callbacks. It
     * returns the service even if the connection never came up.
     */
    static BluetoothChatService connect(Page page) throws Exception {
        page.send("connectBluetooth", MAC);
        BluetoothChatService service = ApplicationExt.getInstance().getMBlueChatService();
        for (int i = 0; i < 250 && service.getState() != BluetoothChatService.STATE_CONNECTED; i++)
            Thread.sleep(20);
        Page.idle();
        return service;
    }

}
