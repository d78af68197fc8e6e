package com.dk.usbNfc.Card;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): a card of type 3. */
public class FeliCa extends Card {
    public FeliCa(byte[] uid) {
        super(3, uid);
    }
}
