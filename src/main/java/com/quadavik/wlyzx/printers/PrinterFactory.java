/*
 * Maps a device type string to an IPrinter, keeping one instance per known type in a
 * ConcurrentHashMap held by an eagerly created singleton.
 */
package com.quadavik.wlyzx.printers;

import java.util.concurrent.ConcurrentHashMap;

public class PrinterFactory {

    // GP3120TL打印机
    private static final String DEVICE_TYPE_GP3120TL = "GP3120TL";

    // HMZ3打印机
    private static final String DEVICE_TYPE_HMZ3 = "HMZ3";

    // LPK130打印机
    private static final String DEVICE_TYPE_LPK130 = "LPK130";

    // XT4131A打印机
    private static final String DEVICE_TYPE_ZICOX = "XT4131A";

    private static final PrinterFactory printerFactory = new PrinterFactory();

    private ConcurrentHashMap<String, IPrinter> printers = new ConcurrentHashMap<>();

    private PrinterFactory() {
    }

    public static PrinterFactory getInstance() {
        return printerFactory;
    }

    /**
     * deviceType must not be null, since ConcurrentHashMap rejects null keys. An unknown type
     * returns null and is not cached, so the next call checks it again.
     */
    public IPrinter getPrinter(String deviceType) {
        IPrinter currentPrinter = printers.get(deviceType);
        if (currentPrinter == null) {
            currentPrinter = printerFactory.createPrinter(deviceType);
            if (currentPrinter != null) {
                printers.put(deviceType, currentPrinter);
            }
        }
        return currentPrinter;
    }

    /**
     * Only exact, case-sensitive matches of GP3120TL, HMZ3, LPK130 and XT4131A produce a printer;
     * anything else gives null.
     */
    private IPrinter createPrinter(String type) {
        return DEVICE_TYPE_GP3120TL.equals(type) ? new GP3120TLPrinter() :
                DEVICE_TYPE_HMZ3.equals(type) ? new HMZ3CpclCommandPrinter() :
                        DEVICE_TYPE_LPK130.equals(type) ? new LPK130Printer() :
                                DEVICE_TYPE_ZICOX.equals(type) ? new XT4131ACpclCommandPrinter() : null;
    }
}
