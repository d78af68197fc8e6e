package com.dk.usbNfc.DKCloudID;

/** Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): an ID card's data. */
public class IDCardData {
}
