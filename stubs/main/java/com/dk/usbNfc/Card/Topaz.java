package com.dk.usbNfc.Card;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): a card of type 10. */
public class Topaz extends Card {
    public Topaz(byte[] uid) {
        super(10, uid);
    }
}
