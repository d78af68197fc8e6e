package com.dk.usbNfc.Card;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): a card of type 1. */
public class CpuCard extends Card {
    public CpuCard(byte[] uid) {
        super(1, uid);
    }
}
