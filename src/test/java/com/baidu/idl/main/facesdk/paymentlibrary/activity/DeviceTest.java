/*
 * Robolectric tests that set up fake hardware before starting the app, then send commands through
 * its JS bridge. Each test then checks the JS event's JSON and what reached the device: bytes,
 * beeps or RF-off counts. The app field holds the current test's running app, and close() shuts it
 * down after each test. Device counters may change after the triggering call returns, so they are
 * checked through awaitCount rather than read once.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.main.facesdk.paymentlibrary.utils.UsbDriver;
import com.dk.usbNfc.Card.CpuCard;
import com.dk.usbNfc.Card.Mifare;
import com.dk.usbNfc.DeviceManager.UsbNfcDevice;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import devices.LcReader;
import devices.ShadowReaderConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * The JSON object is left unclosed so a test can append keys before the closing brace. For
     * example, SHOWN + ",\"printer\":\"usb\"}" gives {"open_webview_startup":1,"printer":"usb"}.
     */
    private static final String SHOWN = "{\"open_webview_startup\":1";
    /**
     * Five bytes written as hex. The printer tests expect exactly these bytes at the end of the
     * device output, and the event's md5 must equal md5(RECEIPT).
     */
    private static final String RECEIPT = "1B40414243";
    private AppRun app;

    @After
    public void close() {
        app.close();
    }

    /**
     * readFully blocks until length bytes arrive, or throws EOFException if the stream ends first.
     * Each call therefore consumes one chunk, so successive calls check consecutive output in
     * order, and any stray byte shifts every later comparison.
     */
    private static byte[] read(InputStream in, int length) throws Exception {
        byte[] bytes = new byte[length];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), and stops as soon as the count matches. The
     * final assert reports the last value seen. A count that overshoots never matches, so it fails
     * after the full wait.
     */
    private void awaitCount(int expected, java.util.function.IntSupplier count) throws Exception {
        for (int i = 0; i < 100 && count.getAsInt() != expected; i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, count.getAsInt());
    }

    @Test
    public void lcReaderCardGoesToPageWithBeepOnNewCard() throws Exception {
        LcReader reader = ShadowReaderConnection.attachReader("/dev/bus/usb/001/002");
        reader.place(new LcReader.Card(0x400, 0x28, "A1B2C3D4").cpu("0578807002")
                .answer("00A404000F7378312E73682EC9E7BBE1B1A3D5CF", "6F109000").answer("00B2012812", "0102039000"));
        // The reader and its card are set up before the app starts.
        app = new AppRun(null);
        // The first event must be type 4100, and awaitJs is given the UID and both card answers.
        JSONObject read = AppRun.event(app.awaitJs("A1B2C3D4", "6F109000", "0102039000"));
        assertEquals(4100, read.getIntValue("eventType"));
        awaitCount(1, () -> reader.beeps);
        // This second card has no APDU answers set. The test only requires its UID to appear and a
        // second beep to follow.
        reader.place(new LcReader.Card(0x400, 0x08, "0A0B0C0D"));
        app.awaitJs("0A0B0C0D");
        awaitCount(2, () -> reader.beeps);
    }

    @Test
    public void dkReaderReadsCitizenCardAndRefusesOthers() throws Exception {
        app = new AppRun(SHOWN + "}");
        // Reflection fetches the activity's reader so the test can place cards and read its
        // counters.
        UsbNfcDevice dk = ReflectionHelpers.getField(app.activity, "usbNfcDevice");
        CpuCard citizen = new CpuCard(new byte[] {1, 2, 3, 4});
        // In the stub, any APDU not in this map gets 6D00.
        citizen.answers.put("00A404000F7378312E73682EC9E7BBE1B1A3D5CF", "6A82");
        citizen.answers.put("00B095001D", "000000000000000000C9CFBAA3000000000000000000009000");
        dk.placeCard(citizen);
        app.bridge("action=nfcRead&msg=1");
        JSONObject read = AppRun.event(app.awaitJs("4100"));
        // The expected value is bytes 9 to 12 of the read answer (after 9 zero bytes), reported as
        // hex text.
        assertEquals("C9CFBAA3", read.getString("base64"));
        // openBeep adds its count argument, so 3 can come from one call with count 3 or from
        // several calls.
        awaitCount(3, () -> dk.beeps);
        app.bridge("action=nfcRead&msg=0");
        // Mifare has type code 4 in the stub. After msg=0, the app must refuse it with event 4101.
        dk.placeCard(new Mifare(new byte[] {5, 6, 7, 8}));
        app.bridge("action=nfcRead");
        assertEquals("非市民卡", AppRun.event(app.awaitJs("4101")).getString("base64"));
        // This CPU card has no answers, so every APDU gets 6D00 and the read must fail.
        dk.placeCard(new CpuCard(new byte[] {9, 9, 9, 9}));
        app.bridge("action=nfcRead");
        assertEquals("读卡失败", AppRun.event(app.awaitJs("读卡失败")).getString("base64"));
        // Across the whole run, closeRf must have been called exactly once.
        awaitCount(1, () -> dk.rfOffs);
    }

    /**
     * Hex-decodes the text, digests the raw bytes with MD5 and renders the digest as hex. For
     * RECEIPT this hashes the five decoded bytes, not the ten characters.
     */
    private static String md5(String hex) throws Exception {
        return com.baidu.idl.main.facesdk.paymentlibrary.utils.BytesUtil.getHexStringFromBytes(
                java.security.MessageDigest.getInstance("MD5").digest(LcReader.hex(hex)));
    }

    /**
     * Shared check for all printers: sends RECEIPT, waits for the printer-specific completion
     * text, and expects event 5000 carrying the receipt's md5.
     */
    private void printReceipt(String done) throws Exception {
        app.bridge("action=print&msg=" + RECEIPT);
        JSONObject result = AppRun.event(app.awaitJs(done));
        assertEquals(5000, result.getIntValue("eventType"));
        assertEquals(md5(RECEIPT), result.getString("md5"));
    }

    @Test
    public void sunmiPrinterPrintsTestPageAndReceipt() throws Exception {
        app = new AppRun(SHOWN + "}");
        // The stub's bindService calls onConnected synchronously and always hands over the same
        // singleton service. So printer[0] is set before bindService returns and is the same
        // object the activity writes to. A one-element array is used because the anonymous class
        // can only capture effectively final locals.
        SunmiPrinterService[] printer = new SunmiPrinterService[1];
        InnerPrinterManager.getInstance().bindService(app.activity, new InnerPrinterCallback() {
            @Override
            protected void onConnected(SunmiPrinterService service) {
                printer[0] = service;
            }
        });
        // The service buffer only grows, so bytes present before this command are skipped using
        // this offset.
        int before = printer[0].getSent().length;
        app.bridge("action=print&msg=0");
        // Decoded as GB18030 because the stub's printText encodes text that way.
        String printed = new String(printer[0].getSent(), before, printer[0].getSent().length - before, Charset.forName("GB18030"));
        assertTrue(printed.contains("测试Sunmi打印"));
        printReceipt("Sunmi打印请求调用完成");
        byte[] sent = printer[0].getSent();
        // The receipt must be the very last five bytes sent.
        assertArrayEquals(LcReader.hex(RECEIPT), Arrays.copyOfRange(sent, sent.length - 5, sent.length));
    }

    @Test
    public void usbPrinterIsSetUpPrintsAndClosesOnDetach() throws Exception {
        // Attached before the app starts, so the printer is already present when the app starts.
        UsbDevice device = ShadowReaderConnection.attach("/dev/bus/usb/001/009", 0x0519, 0x2013);
        app = new AppRun(SHOWN + ",\"printer\":\"usb\"}");
        assertEquals("USB打印机连接成功.", ShadowToast.getTextOfLatestToast());
        UsbDriver driver = ReflectionHelpers.getField(app.activity, "mUsbDriver");
        // The shadow of the driver's connection exposes the bytes written to the device.
        ShadowUsbDeviceConnection connection = Shadow.extract(ReflectionHelpers.getField(driver, "mConnection"));
        app.bridge("action=print&msg=0");
        // getBytes() with no argument uses the JVM's default charset, so this expectation follows
        // that default.
        byte[] test = "测试USB打印".getBytes();
        assertArrayEquals(test, read(connection.getOutgoingDataStream(), test.length));
        assertEquals(0x0A, read(connection.getOutgoingDataStream(), 1)[0]);
        printReceipt("USB打印请求调用完成");
        assertArrayEquals(LcReader.hex(RECEIPT), read(connection.getOutgoingDataStream(), 5));
        // The detach broadcast carries the same UsbDevice object that was attached.
        app.activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        // Runs pending main-looper work so the broadcast receiver has run before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(driver.isConnected());
    }

    @Test
    public void usbPrinterWithoutPermissionOrAbsentIsReported() throws Exception {
        app = new AppRun(SHOWN + ",\"printer\":\"usb\"}");
        // With no USB device attached, startup reports the printer as not connected, and a print
        // request then yields event 4999.
        assertEquals("USB打印机没有连接. ", ShadowToast.getTextOfLatestToast());
        app.bridge("action=print&msg=" + RECEIPT);
        JSONObject result = AppRun.event(app.awaitJs("4999"));
        assertEquals("USB打印机未连接", result.getString("base64"));
        // Closed by hand because app is reassigned next, and @After only closes the last app.
        app.close();
        UsbDevice device = ShadowReaderConnection.attach("/dev/bus/usb/001/009", 0x0519, 0x2015);
        UsbManager manager = app.activity.getSystemService(UsbManager.class);
        // Permission is revoked before the second app starts.
        shadowOf(manager).revokePermission(device, app.activity.getPackageName());
        app = new AppRun(SHOWN + ",\"printer\":\"usb\"}");
        assertEquals("USB 打印机不支持. ", ShadowToast.getTextOfLatestToast());
        // A permission result with granted=false must produce the no-permission toast.
        app.activity.sendBroadcast(new Intent("com.lewanyun.faced2.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Usb 无权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothPrinterPrintsTestPageAndReceipt() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The device is named and bonded before the app starts.
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(printer).setName("InnerPrinter");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The socket is created with the serial port profile UUID so the test can read its output
        // sink.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        app = new AppRun(SHOWN + ",\"printer\":\"bluetooth\"}");
        // Two bytes must arrive at startup, before any print command.
        assertArrayEquals(new byte[] {0x1B, '@'}, read(sink, 2));
        app.bridge("action=print&msg=0");
        // Six control bytes come before the test-page text, and three line feeds follow it.
        assertArrayEquals(new byte[] {0x1B, 'E', 1, 0x1B, '-', 0}, read(sink, 6));
        byte[] text = "测试蓝牙打印".getBytes("GB18030");
        assertArrayEquals(text, read(sink, text.length));
        assertArrayEquals(new byte[] {0x0A, 0x0A, 0x0A}, read(sink, 3));
        printReceipt("蓝牙打印请求调用完成");
        assertArrayEquals(LcReader.hex(RECEIPT), read(sink, 5));
    }
}
