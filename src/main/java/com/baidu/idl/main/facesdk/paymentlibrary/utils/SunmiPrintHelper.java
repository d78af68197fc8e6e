/*
 * Wraps the terminal's built-in printer service behind one shared helper. initSunmiPrinterService
 * binds asynchronously, and the callback stores the service when it connects. Until then every
 * print call skips silently, because the field is still null. Remote failures are logged and
 * swallowed, so callers get no error signal.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.utils;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * Prints on the Sunmi terminal's built-in printer through Sunmi's printer service.
 */
public class SunmiPrintHelper {
    private static final String TAG = "SunmiPrintHelper";
    /**
     * One shared instance, so a service bound from any screen serves all later calls.
     */
    private static final SunmiPrintHelper instance = new SunmiPrintHelper();
    private SunmiPrinterService sunmiPrinterService;

    public static SunmiPrintHelper getInstance() {
        return instance;
    }

    /** Binds the printer service; the other calls do nothing until it is bound. */
    public void initSunmiPrinterService(Context context) {
        InnerPrinterManager.getInstance().bindService(context, new InnerPrinterCallback() {
            @Override
            protected void onConnected(SunmiPrinterService service) {
                sunmiPrinterService = service;
            }
        });
    }

    public void initPrinter() {
        try {
            if (sunmiPrinterService != null) {
                sunmiPrinterService.printerInit();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "printer init failed", e);
        }
    }

    /** Prints a short test receipt. */
    public void printExample(Context context) {
        try {
            if (sunmiPrinterService != null) {
                sunmiPrinterService.printerInit();
                // The trailing newline ends the text line, and lineWrap then feeds three more
                // lines.
                sunmiPrinterService.printText("测试Sunmi打印\n");
                sunmiPrinterService.lineWrap(3);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "test print failed", e);
        }
    }

    public void sendRawData(byte[] data) {
        try {
            if (sunmiPrinterService != null) {
                // Passes bytes such as those ESCUtil builds straight to the printer, unformatted.
                sunmiPrinterService.sendRAWData(data);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "print failed", e);
        }
    }
}
