/*
 * Holds the service UUID that CommBluetooth passes when it creates its RFCOMM socket.
 */
package com.quadavik.wlyzx.print;

import java.util.UUID;

public class BluetoothConst {
    /**
     * 串口（SPP）服务的标准 UUID，蓝牙打印机都用它建立 RFCOMM 连接
     */
    public final static UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
