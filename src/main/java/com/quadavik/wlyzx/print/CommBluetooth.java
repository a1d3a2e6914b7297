/*
 * Keeps one Bluetooth SPP connection in static fields shared by the whole process. OpenPrinter
 * connects and stores the socket and its stream, SPPWrite sends bytes over that stream, and close
 * releases both, so calls must come in that order. Failures are reported through the static
 * ErrorMessage; SPPWrite also rethrows.
 */
package com.quadavik.wlyzx.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 打印方式 1：打印任务开始前用 OpenPrinter 建立一条 SPP 连接，SPPWrite 把打印数据写到这条连接，
 * 打印结束后 close 断开。
 */
public class CommBluetooth {

    private static final String TAG = "CommBluetooth";

    /**
     * 最近一次打开或发送失败的原因，成功打开时清空
     */
    public static String ErrorMessage = "";

    /**
     * Set only after connect succeeds, and null before OpenPrinter, after a failed open and after
     * close.
     */
    private static BluetoothSocket mSocket = null;

    private static OutputStream mOutputStream = null;

    /**
     * 用默认蓝牙适配器连接地址为 address 的打印机，成功返回 true；失败返回 false，原因在 ErrorMessage。
     */
    public static boolean OpenPrinter(String address) {
        ErrorMessage = "";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            ErrorMessage = "本机没有找到蓝牙硬件或驱动存在问题";
            return false;
        }
        // Declared outside the try so the catch block can close a socket that was created but
        // failed to connect.
        BluetoothSocket socket = null;
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            socket = device.createRfcommSocketToServiceRecord(BluetoothConst.MY_UUID);
            // 搜索设备会拖慢连接，连接前先停止
            adapter.cancelDiscovery();
            // Blocks until the connection is made or fails; a failure lands in the catch below.
            socket.connect();
            mOutputStream = socket.getOutputStream();
            mSocket = socket;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "连接打印机失败", e);
            ErrorMessage = "连接打印机蓝牙失败：" + address + "," + e.getMessage();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e2) {
                    Log.e(TAG, "关闭蓝牙连接失败", e2);
                }
            }
            // Both fields are reset so that later SPPWrite and close calls see no connection after
            // a failed open.
            mOutputStream = null;
            mSocket = null;
            return false;
        }
    }

    /**
     * 把数据写到 OpenPrinter 打开的连接；写失败时记下原因并抛出。
     */
    public static void SPPWrite(byte[] data) throws IOException {
        try {
            mOutputStream.write(data);
            mOutputStream.flush();
        } catch (IOException e) {
            // Records the reason before rethrowing, so callers can show ErrorMessage while the
            // exception still propagates.
            ErrorMessage = "发送打印数据失败：" + e.getMessage();
            throw e;
        }
    }

    /**
     * 关闭输出流和蓝牙连接
     */
    public static void close() {
        // Each resource is closed on its own and nulled even if its close throws, so close can be
        // called repeatedly or without a prior open.
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "关闭输出流失败", e);
            }
            mOutputStream = null;
        }
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "关闭蓝牙连接失败", e);
            }
            mSocket = null;
        }
    }
}
