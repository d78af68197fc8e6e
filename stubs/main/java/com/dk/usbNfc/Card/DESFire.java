package com.dk.usbNfc.Card;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): a card of type 7. */
public class DESFire extends Card {
    public DESFire(byte[] uid) {
        super(7, uid);
    }
}
