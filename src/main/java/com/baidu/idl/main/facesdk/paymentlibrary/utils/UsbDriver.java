package com.baidu.idl.main.facesdk.paymentlibrary.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * A USB receipt printer (vendor 0x0519, products 0x2013 and 0x2015) on the USB host API.
 */
public class UsbDriver {
    private static final int TIMEOUT_MS = 3000;
    private final UsbManager mManager;
    private PendingIntent mPermissionIntent;
    private UsbDevice mDevice;
    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mOut;

    public UsbDriver(UsbManager manager, Context context) {
        mManager = manager;
    }

    public void setPermissionIntent(PendingIntent permissionIntent) {
        mPermissionIntent = permissionIntent;
    }

    /** Whether it holds a printer it may use. */
    public boolean isUsbPermission() {
        return mDevice != null && mManager.hasPermission(mDevice);
    }

    /** Takes the printer: true with permission, else asks for it and returns false. */
    public boolean usbAttached(UsbDevice device) {
        mDevice = device;
        if (mManager.hasPermission(device)) {
            return true;
        }
        mManager.requestPermission(device, mPermissionIntent);
        return false;
    }

    /** Claims the printer's interface and finds its bulk OUT endpoint. */
    public boolean openUsbDevice(UsbDevice device) {
        if (device == null || device.getInterfaceCount() == 0) {
            return false;
        }
        UsbInterface usbInterface = device.getInterface(0);
        UsbEndpoint out = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                out = endpoint;
            }
        }
        UsbDeviceConnection connection = out == null ? null : mManager.openDevice(device);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            return false;
        }
        mDevice = device;
        mConnection = connection;
        mInterface = usbInterface;
        mOut = out;
        return true;
    }

    public boolean isConnected() {
        return mConnection != null;
    }

    /** Sends the bytes to the printer; the count sent, or -1. */
    public int write(byte[] data) {
        if (mConnection == null) {
            return -1;
        }
        return mConnection.bulkTransfer(mOut, data, data.length, TIMEOUT_MS);
    }

    public void closeUsbDevice(UsbDevice device) {
        if (mConnection != null && device.equals(mDevice)) {
            mConnection.releaseInterface(mInterface);
            mConnection.close();
            mConnection = null;
        }
    }
}
