package com.dk.usbNfc.Card;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): a card of type 6. */
public class Ntag21x extends Card {
    public Ntag21x(byte[] uid) {
        super(6, uid);
    }
}
