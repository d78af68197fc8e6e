package com.dk.usbNfc.DeviceManager;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): the reader's USB link. */
public class UsbHidManager {
    volatile boolean closed;

    public boolean isClose() {
        return closed;
    }
}
