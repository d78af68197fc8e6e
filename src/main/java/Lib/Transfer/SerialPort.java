package Lib.Transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial device file opened for reading and writing.
 */
public class SerialPort {
	private static final int TIMEOUT_MS = 1000;
	private final FileInputStream mInputStream;
	private final FileOutputStream mOutputStream;

	/** Throws when the device file is missing or can't be opened. */
	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		mInputStream = new FileInputStream(device);
		mOutputStream = new FileOutputStream(device, true);
		try {
			// Sets the line speed where the file is a terminal; stty fails harmlessly elsewhere.
			new ProcessBuilder("stty", "-F", device.getPath(), String.valueOf(baudrate), "raw")
					.redirectErrorStream(true).start().waitFor();
		} catch (IOException | InterruptedException e) {
			// No stty on this system: the line keeps its speed.
		}
	}

	public InputStream getInputStream() {
		return mInputStream;
	}

	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	public void ReleaseSerial() {
		try {
			mInputStream.close();
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes one packet of len bytes, one byte per char; 0 on success. */
	public static int writePacket(OutputStream out, char[] buf, int len) {
		byte[] packet = new byte[len];
		for (int i = 0; i < len; i++) {
			packet[i] = (byte) buf[i];
		}
		try {
			out.write(packet);
			out.flush();
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	/** Reads one packet of len bytes, one byte per char; 0 on success, 1 after 1 s without it. */
	public static int readPacket(InputStream in, char[] buf, int len) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		try {
			for (int i = 0; i < len; ) {
				if (in.available() > 0) {
					buf[i++] = (char) (in.read() & 0xff);
				} else if (System.currentTimeMillis() > end) {
					return 1;
				} else {
					Thread.sleep(1);
				}
			}
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}
}
