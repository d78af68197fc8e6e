package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Stand-in for an LC reader on Bluetooth (a device): its LcReader answers, packet by packet,
 * what the app writes to Robolectric's Bluetooth socket.
 */
public class BluetoothReader {

	/** Lets reader answer on socket until the socket is gone. */
	public static void serve(BluetoothSocket socket, final LcReader reader) {
		final ShadowBluetoothSocket shadow = shadowOf(socket);
		Thread thread = new Thread(() -> {
			DataInputStream requests = new DataInputStream(shadow.getOutputStreamSink());
			byte[] packet = new byte[LcReader.PACKET];
			try {
				while (true) {
					requests.readFully(packet);
					reader.write(packet.clone());
					for (byte[] answer = reader.read(); answer != null; answer = reader.read()) {
						shadow.getInputStreamFeeder().write(answer);
					}
				}
			} catch (IOException e) {
				// The socket is closed.
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
