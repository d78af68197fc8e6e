package com.dk.usbNfc.DeviceManager;

import android.content.Context;

import com.dk.usbNfc.Card.Card;
import com.dk.usbNfc.Exception.DeviceNoResponseException;

/**
 * Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): an attached reader with a
 * card that a run places. A search reports the card through the callback with its type code;
 * beeps and RF off are taken and counted.
 */
public class UsbNfcDevice {
    public final UsbHidManager usbHidManager = new UsbHidManager();
    private DeviceManagerCallback callback = new DeviceManagerCallback();
    private volatile Card card;
    private volatile boolean autoSearch;
    public volatile int beeps;
    public volatile int rfOffs;

    public UsbNfcDevice(Context context) {
    }

    public void setCallBack(DeviceManagerCallback callback) {
        this.callback = callback;
    }

    /** Places a card on the reader (null takes it away); auto search reports it. */
    public void placeCard(Card card) {
        this.card = card;
        if (autoSearch && card != null) {
            report();
        }
    }

    private void report() {
        Card found = card;
        if (found == null) {
            callback.onReceiveRfnSearchCard(false, 0, new byte[0], new byte[0]);
        } else {
            callback.onReceiveRfnSearchCard(true, found.type, found.getUid(), new byte[0]);
        }
    }

    private void checkOpen() throws DeviceNoResponseException {
        if (usbHidManager.isClose()) {
            throw new DeviceNoResponseException("reader closed");
        }
    }

    public void startAutoSearchCard(byte delay, byte cardTypes) throws DeviceNoResponseException {
        checkOpen();
        autoSearch = true;
        if (card != null) {
            report();
        }
    }

    public boolean stoptAutoSearchCard() throws DeviceNoResponseException {
        checkOpen();
        autoSearch = false;
        return true;
    }

    public byte getDeviceVersions() throws DeviceNoResponseException {
        checkOpen();
        return 0x01;
    }

    public void requestRfmSearchCard(byte cardType) throws DeviceNoResponseException {
        checkOpen();
        report();
    }

    public Card getCard() {
        return card;
    }

    public boolean openBeep(int onDelay, int offDelay, int count) throws DeviceNoResponseException {
        checkOpen();
        beeps += count;
        return true;
    }

    public boolean closeRf() throws DeviceNoResponseException {
        checkOpen();
        rfOffs++;
        return true;
    }

    public void destroy() {
        usbHidManager.closed = true;
    }
}
