package com.baidu.idl.main.facesdk.paymentlibrary.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * The Bluetooth receipt printer: the bonded device named InnerPrinter, over RFCOMM with the serial
 * port profile.
 */
public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String PRINTER_NAME = "InnerPrinter";
    public static boolean isBlueToothPrinter = false;
    private static BluetoothSocket socket;

    /** Connects to the bonded InnerPrinter; true when connected. */
    public static boolean connectBlueTooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (PRINTER_NAME.equals(device.getName())) {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    return true;
                }
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "printer not connected", e);
        }
        socket = null;
        return false;
    }

    /**
     * Sends the bytes to the printer; false when it isn't connected or the write fails. It can't
     * throw IOException: BaseActivity.initPrinterStyle calls it outside any try.
     */
    public static boolean sendData(byte[] bytes) {
        try {
            if (socket == null) {
                throw new IOException("Bluetooth printer not connected");
            }
            socket.getOutputStream().write(bytes);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "print failed", e);
            return false;
        }
    }
}
