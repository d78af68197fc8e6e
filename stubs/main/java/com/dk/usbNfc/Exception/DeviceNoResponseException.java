package com.dk.usbNfc.Exception;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served). */
public class DeviceNoResponseException extends Exception {
    public DeviceNoResponseException(String message) {
        super(message);
    }
}
