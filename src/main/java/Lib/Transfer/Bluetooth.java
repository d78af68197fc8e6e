package Lib.Transfer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A reader over Bluetooth RFCOMM with the serial port profile. getState() gives 0 none, 1 listen,
 * 2 connecting, 3 connected; a non-null Handler gets a message whose what is each new state.
 */
public class Bluetooth {
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler mHandler;
	private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private volatile int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	private BluetoothServerSocket mServerSocket;
	private InputStream mInputStream;
	private OutputStream mOutputStream;

	public Bluetooth(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		if (mHandler != null) {
			mHandler.obtainMessage(state).sendToTarget();
		}
	}

	/** Connects to the device at address in the background. */
	public synchronized void connect(final String address) {
		stop();
		setState(STATE_CONNECTING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BluetoothSocket socket = mAdapter.getRemoteDevice(address)
							.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					connected(socket);
				} catch (Exception e) {
					setState(STATE_NONE);
				}
			}
		}).start();
	}

	/** Listens for a reader that connects to this device. */
	public synchronized void start() {
		stop();
		setState(STATE_LISTEN);
		if (mAdapter == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mServerSocket = mAdapter.listenUsingRfcommWithServiceRecord("Reader", SPP_UUID);
					connected(mServerSocket.accept());
				} catch (Exception e) {
					// Stopped, or no Bluetooth: the state stays as stop() left it.
				}
			}
		}).start();
	}

	private synchronized void connected(BluetoothSocket socket) throws IOException {
		mSocket = socket;
		mInputStream = socket.getInputStream();
		mOutputStream = socket.getOutputStream();
		setState(STATE_CONNECTED);
	}

	/** Closes everything. */
	public synchronized void stop() {
		try {
			if (mSocket != null) {
				mSocket.close();
			}
			if (mServerSocket != null) {
				mServerSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSocket = null;
		mServerSocket = null;
		if (mState != STATE_NONE) {
			setState(STATE_NONE);
		}
	}

	/** Sends one packet of len bytes; 0 on success. */
	public int send(char[] buf, int len) {
		return SerialPort.writePacket(mOutputStream, buf, len);
	}

	/** Receives one packet of len bytes, one byte per char; 0 on success, 1 after 1 s without it. */
	public int receive(char[] buf, int len) {
		return SerialPort.readPacket(mInputStream, buf, len);
	}
}
