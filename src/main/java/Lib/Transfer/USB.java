package Lib.Transfer;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A reader on the Android USB host API. A handle is 1 + the reader's position among the attached
 * readers, ordered by device name.
 */
public class USB {
	private static final int TIMEOUT_MS = 1000;

	private final UsbManager mManager;
	private int mVendorId;
	private int mProductId;
	private final Map<Integer, Link> mLinks = new HashMap<>();

	private static class Link {
		UsbDeviceConnection connection;
		UsbInterface usbInterface;
		UsbEndpoint in;
		UsbEndpoint out;
	}

	public USB(Activity activity) {
		mManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
	}

	public void setDevicePara(int vendorId, int productId) {
		mVendorId = vendorId;
		mProductId = productId;
	}

	/**
	 * Opens the first attached reader that this object has not opened yet. Returns its handle, or
	 * -1 when none is left, none is attached, or permission is missing.
	 */
	public int usbOpen() {
		if (mManager == null) {
			return -1;
		}
		List<UsbDevice> readers = new ArrayList<>();
		for (UsbDevice device : mManager.getDeviceList().values()) {
			if (device.getVendorId() == mVendorId && device.getProductId() == mProductId) {
				readers.add(device);
			}
		}
		readers.sort((a, b) -> a.getDeviceName().compareTo(b.getDeviceName()));
		for (int i = 0; i < readers.size(); i++) {
			if (mLinks.containsKey(i + 1)) {
				continue;
			}
			UsbDevice device = readers.get(i);
			if (!mManager.hasPermission(device) || device.getInterfaceCount() == 0) {
				return -1;
			}
			Link link = new Link();
			link.usbInterface = device.getInterface(0);
			for (int e = 0; e < link.usbInterface.getEndpointCount(); e++) {
				UsbEndpoint endpoint = link.usbInterface.getEndpoint(e);
				if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
					link.in = endpoint;
				} else {
					link.out = endpoint;
				}
			}
			link.connection = mManager.openDevice(device);
			if (link.connection == null || link.in == null || link.out == null
					|| !link.connection.claimInterface(link.usbInterface, true)) {
				return -1;
			}
			mLinks.put(i + 1, link);
			return i + 1;
		}
		return -1;
	}

	public void usbClose(int handle) {
		Link link = mLinks.remove(handle);
		if (link != null) {
			link.connection.releaseInterface(link.usbInterface);
			link.connection.close();
		}
	}

	/** Sends one packet of len bytes to the reader's OUT endpoint; 0 on success. */
	public int usb_onceSend(int handle, char[] buf, int len) {
		Link link = mLinks.get(handle);
		if (link == null) {
			return 1;
		}
		byte[] packet = new byte[len];
		for (int i = 0; i < len; i++) {
			packet[i] = (byte) buf[i];
		}
		return link.connection.bulkTransfer(link.out, packet, len, TIMEOUT_MS) == len ? 0 : 1;
	}

	/** Receives one packet of len bytes from the reader's IN endpoint, one byte per char; 0 on success. */
	public int usb_onceReceive(int handle, char[] buf, int len) {
		Link link = mLinks.get(handle);
		if (link == null) {
			return 1;
		}
		byte[] packet = new byte[len];
		if (link.connection.bulkTransfer(link.in, packet, len, TIMEOUT_MS) < 0) {
			return 1;
		}
		for (int i = 0; i < len; i++) {
			buf[i] = (char) (packet[i] & 0xff);
		}
		return 0;
	}
}
