package com.dk.usbNfc.Card;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): a card of type 5. */
public class Iso15693Card extends Card {
    public Iso15693Card(byte[] uid) {
        super(5, uid);
    }
}
