package com.sunmi.peripheral.printer;

import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for Sunmi's built-in printer service (a device): it keeps what it is sent, as ESC/POS
 * bytes, so a run can read it.
 */
public class SunmiPrinterService {
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    public synchronized void printerInit() throws RemoteException {
        sent.write(0x1B);
        sent.write('@');
    }

    public synchronized void sendRAWData(byte[] data) throws RemoteException {
        sent.writeBytes(data);
    }

    public synchronized void printText(String text) throws RemoteException {
        sent.writeBytes(text.getBytes(Charset.forName("GB18030")));
    }

    public synchronized void lineWrap(int lines) throws RemoteException {
        for (int i = 0; i < lines; i++) {
            sent.write('\n');
        }
    }

    /** Everything the printer was sent. */
    public synchronized byte[] getSent() {
        return sent.toByteArray();
    }
}
