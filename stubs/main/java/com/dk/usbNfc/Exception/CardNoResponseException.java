package com.dk.usbNfc.Exception;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served). */
public class CardNoResponseException extends Exception {
    public CardNoResponseException(String message) {
        super(message);
    }
}
