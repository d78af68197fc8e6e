/*
 * Checks, under Robolectric, that SDK commands on link type 3 reach a simulated reader served over
 * a bonded RFCOMM socket, and that a refused connection makes opening fail. bondedReaderSocket
 * marks the device as bonded on the shadow adapter and makes the socket that is handed to the
 * simulator.
 */
package Lib.LCReader.comPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import devices.BluetoothReader;
import devices.LcReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	private final Function_comPro sdk = new Function_comPro(Robolectric.buildActivity(Activity.class).setup().get(), null);

	private BluetoothSocket bondedReaderSocket() throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	@Test
	public void commandsTravelOverBluetooth() throws IOException {
		LcReader reader = new LcReader();
		BluetoothReader.serve(bondedReaderSocket(), reader);
		int handle = sdk.lc_init_ex(3, ADDRESS.toCharArray(), 0);
		assertTrue(handle > 0);
		char[] ver = new char[64];
		assertEquals(0, sdk.lc_getver(handle, ver));
		// Only the version's own length is compared, since the rest of the 64-char buffer holds
		// nothing the reader sent.
		assertEquals(reader.version, new String(ver, 0, reader.version.length()));
		reader.place(new LcReader.Card(0x400, 0x08, "A1B2C3D4"));
		byte[] uid = new byte[10];
		byte[] uidLength = new byte[1];
		assertEquals(0, sdk.lc_card(handle, (byte) 0, uid, uidLength, new int[1], new byte[1]));
		// Four bytes, matching the eight hex digits of the placed card's UID.
		assertEquals(4, uidLength[0]);
		// The LED call answers 261 here, just as it does over USB.
		assertEquals(261, sdk.lc_led(handle, 1, 1));
		assertEquals(0, sdk.lc_exit(handle));
	}

	/**
	 * The timeout fails the test instead of letting a blocking connect hang it.
	 */
	@Test(timeout = 10000)
	public void failedConnectReturnsAtOnce() throws IOException {
		BluetoothSocket socket = bondedReaderSocket();
		shadowOf(socket).setConnectException(new IOException("refused"));
		socket.close();
		assertEquals(-1, sdk.lc_init_ex(3, ADDRESS.toCharArray(), 0));
	}
}
