package com.sunmi.peripheral.printer;

/**
 * Stand-in for Sunmi's printer SDK: told when the printer service is bound.
 */
public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);
}
