/*
 * Every report method is empty, so a subclass overrides only the reports it needs and the rest do
 * nothing.
 */
package com.dk.usbNfc.DeviceManager;

import com.dk.usbNfc.DKCloudID.IDCardData;

/**
 * Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): what the reader reports.
 */
public class DeviceManagerCallback {
    public void onReceiveConnectBtDevice(boolean blnIsConnectSuc) {}
    public void onReceiveDisConnectDevice(boolean blnIsDisConnect) {}
    public void onReceiveConnectionStatus(boolean blnIsConnection) {}
    public void onReceiveInitCiphy(boolean blnIsInitSuc) {}
    public void onReceiveDeviceAuth(byte[] authData) {}
    public void onReceiveRfnSearchCard(boolean blnIsSus, int cardType, byte[] bytCardSn, byte[] bytCarATS) {}
    public void onReceiveRfmSentApduCmd(byte[] recvData) {}
    public void onReceiveRfmSentBpduCmd(byte[] recvData) {}
    public void onReceiveRfmClose(boolean isClose) {}
    public void onReceiveRfmSuicaBalance(boolean isSuc, byte[] balanceData) {}
    public void onReceiveRfmFelicaRead(boolean isSuc, byte[] readData) {}
    public void onReceiveRfmUltralightCmd(byte[] recvData) {}
    public void onReceiveButtonEnter(byte buttonId) {}
    public void onReceiveSamVIdStart(byte[] cmdData) {}
    public void onReceiveSamVIdSchedule(int schedule) {}
    public void onReceiveSamVIdException(String msg) {}
    public void onReceiveSamVIdNotFinish(String msg) {}
    public void onReceiveIDCardData(IDCardData idCardData) {}
}
