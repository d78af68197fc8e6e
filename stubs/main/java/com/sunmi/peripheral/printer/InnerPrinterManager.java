package com.sunmi.peripheral.printer;

import android.content.Context;

/**
 * Stand-in for Sunmi's printer SDK (a device's service, which can't be had here): binding hands
 * over the built-in printer's service at once.
 */
public class InnerPrinterManager {
    private static final InnerPrinterManager instance = new InnerPrinterManager();
    private final SunmiPrinterService service = new SunmiPrinterService();

    public static InnerPrinterManager getInstance() {
        return instance;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) {
        callback.onConnected(service);
        return true;
    }
}
