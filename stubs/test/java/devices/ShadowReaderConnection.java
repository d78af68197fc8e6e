package devices;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the USB link to an LC reader (a device): a connection to a device with vendor 1137
 * and product 41234 hands OUT packets to its LcReader and takes IN packets from it, failing after
 * the time-out when it has none. Any other device keeps Robolectric's own behaviour.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowReaderConnection extends ShadowUsbDeviceConnection {
	public static final int VENDOR = 1137;
	public static final int PRODUCT = 41234;
	private static final Map<String, LcReader> READERS = new HashMap<>();

	@RealObject
	private UsbDeviceConnection realConnection;

	/** Attaches a USB device with one interface, a bulk IN and a bulk OUT endpoint, with permission. */
	public static UsbDevice attach(String name, int vendorId, int productId) {
		UsbInterface usbInterface = new UsbInterface(0, 0, "", 255, 0, 0);
		usbInterface.setEndpoints(new UsbEndpoint[] {
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, LcReader.PACKET, 0),
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, LcReader.PACKET, 0)});
		UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
		configuration.setInterfaces(new UsbInterface[] {usbInterface});
		UsbDevice device = new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "", "", "1",
				new UsbConfiguration[] {configuration}, "", false, false, false, false, false).build(new IUsbSerialReader.Default());
		UsbManager manager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
		shadowOf(manager).addOrUpdateUsbDevice(device, true);
		return device;
	}

	/** Attaches an LC reader under the given device name. */
	public static LcReader attachReader(String name) {
		LcReader reader = new LcReader();
		READERS.put(name, reader);
		attach(name, VENDOR, PRODUCT);
		return reader;
	}

	@Implementation
	@Override
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
		LcReader reader = READERS.get(device.getDeviceName());
		if (reader == null || device.getVendorId() != VENDOR || device.getProductId() != PRODUCT) {
			return super.bulkTransfer(endpoint, buffer, length, timeout);
		}
		if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
			reader.write(Arrays.copyOf(buffer, LcReader.PACKET));
			return length;
		}
		byte[] packet = reader.read();
		if (packet == null) {
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return -1;
		}
		System.arraycopy(packet, 0, buffer, 0, Math.min(length, packet.length));
		return length;
	}
}
