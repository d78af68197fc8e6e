package com.dk.usbNfc.Tool;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served). */
public class StringTool {
    /** Bytes to upper-case hex digits. */
    public static String byteHexToSting(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
