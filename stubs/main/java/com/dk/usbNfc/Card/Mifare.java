package com.dk.usbNfc.Card;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): a card of type 4. */
public class Mifare extends Card {
    public Mifare(byte[] uid) {
        super(4, uid);
    }
}
