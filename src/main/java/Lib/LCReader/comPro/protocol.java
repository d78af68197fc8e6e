/*
 * Frames reader commands and moves them over a serial, USB or Bluetooth link chosen in
 * protocol_open. genSendBuf lays a request out as start byte, package index, length, device code,
 * command, data and an XOR check byte. rfab_CommonTransfer builds that frame and hands it to
 * rfab_usbInfo, which sends it in lenOnceTransUSB-sized packets and leaves the last one to
 * SENDLAST; SENDLAST checks the reply header and rebuilds the reply data, asking for further
 * packets with COMPRO_MULTY_NEXT. onceSend and onceReceive route every packet to the transport
 * recorded in m_portType, and gl_packageIndex links each request to its reply. _setTransPara and
 * protocol_open must run before any transfer.
 */
package Lib.LCReader.comPro;

import FWPubLib.pl_javacall;

import Lib.Transfer.Bluetooth;
import Lib.Transfer.SerialPort;
import Lib.Transfer.USB;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class protocol {
	static public final byte DLE = (byte) 0x10;
	static public final byte STX = (byte) 0x02;
	static public final byte ETX = (byte) 0x03;
	static public final byte FM30TAG = (byte) 0x05;
	static public final byte NAK = (byte) 0x15;
	static public final byte FM30MASK = (byte) 0x10;

	/**
	 * Field widths in bytes of an outgoing frame; genSendBuf writes exactly this many bytes for
	 * each field.
	 */
	public static final char FW30W_UART_TX_STXLEN = 1;
	public static final char FW30W_UART_TX_INXLEN = 1;
	public static final char FW30W_UART_TX_LENLEN = 2;
	public static final char FW30W_UART_TX_DEVLEN = 2;
	public static final char FW30W_UART_TX_CMDLEN = 2;
	public static final char FW30W_UART_TX_CHKLEN = 1;

	public static final char FW30W_UART_TX_VAL_STX = 0xaa;
	public static final char FW30W_UART_TX_VAL_DEV = 0x00;

	/**
	 * Each offset is the previous offset plus that field's width: STX 0, index 1, length 2, device
	 * 4, command 6, data 8, with the check byte at 8 + DATALEN.
	 */
	public static final char FW30W_UART_TX_ADR_STX = 0;
	public static final char FW30W_UART_TX_ADR_INX = (FW30W_UART_TX_ADR_STX
			+ FW30W_UART_TX_STXLEN);
	public static final char FW30W_UART_TX_ADR_LEN = (FW30W_UART_TX_ADR_INX
			+ FW30W_UART_TX_INXLEN);
	public static final char FW30W_UART_TX_ADR_DEV = (FW30W_UART_TX_ADR_LEN
			+ FW30W_UART_TX_LENLEN);
	public static final char FW30W_UART_TX_ADR_CMD = (FW30W_UART_TX_ADR_DEV
			+ FW30W_UART_TX_DEVLEN);
	public static final char FW30W_UART_TX_ADR_DATA = (FW30W_UART_TX_ADR_CMD
			+ FW30W_UART_TX_CMDLEN);

	/**
	 * Field widths of a reply frame; unlike a request it carries a one-byte status after the
	 * command.
	 */
	public static final char FW30W_UART_RX_STXLEN = 1;
	public static final char FW30W_UART_RX_INXLEN = 1;
	public static final char FW30W_UART_RX_LENLEN = 2;
	public static final char FW30W_UART_RX_DEVLEN = 2;
	public static final char FW30W_UART_RX_CMDLEN = 2;
	public static final char FW30W_UART_RX_STLEN = 1;
	public static final char FW30W_UART_RX_CHKLEN = 1;

	public static final char FW30W_UART_RX_VAL_STX = 0xaa;

	/**
	 * Reply offsets: STX 0, index 1, length 2, device 4, command 6, status 8, data 9. SENDLAST
	 * reads the header from these positions of the first packet it receives.
	 */
	public static final char FW30W_UART_RX_ADR_STX = 0;
	public static final char FW30W_UART_RX_ADR_INX = (FW30W_UART_RX_ADR_STX
			+ FW30W_UART_RX_STXLEN);
	public static final char FW30W_UART_RX_ADR_LEN = (FW30W_UART_RX_ADR_INX
			+ FW30W_UART_RX_INXLEN);
	public static final char FW30W_UART_RX_ADR_DEV = (FW30W_UART_RX_ADR_LEN
			+ FW30W_UART_RX_LENLEN);
	public static final char FW30W_UART_RX_ADR_CMD = (FW30W_UART_RX_ADR_DEV
			+ FW30W_UART_RX_DEVLEN);
	public static final char FW30W_UART_RX_ADR_ST = (FW30W_UART_RX_ADR_CMD + FW30W_UART_RX_CMDLEN);
	public static final char FW30W_UART_RX_ADR_DATA = (FW30W_UART_RX_ADR_ST
			+ FW30W_UART_RX_STLEN);

	/**
	 * Command codes that genSendBuf writes into the two-byte CMD field; SENDLAST expects the reply
	 * to echo the same code.
	 */
	static public final char CMD_ICC_APDU = 0x1881;
	static public final char CMD_ICC_GET_CARDST = 0x1800;
	static public final char CMD_ICC_GET_ATR = 0x1880;

	static public final char CMD_15693_REQ = 0x1060;
	static public final char CMD_15693_EXCH_COMMOM = 0x1061;
	static public final char CMD_15693_EXCH_CUSTOM = 0x1062;
	static public final char CMD_RAW_EXC = 0x1020;

	static public final char COMPRO_GETVER = 0x0;
	static public final char COMPRO_GET_MAXUSER_MEMSIZE = 2;

	static public final char COMPRO_RFLASH = 3;
	static public final char COMPRO_WFLASH = 4;
	static public final char COMPRO_SET_ADDR = 5;
	static public final char COMPRO_GET_ADDR = 6;

	static public final char CMD_SET_DEVPWD = 8;

	static public final char COMPRO_CLCPU_ATR = 0x101e;
	static public final char COMPRO_CLCPU_APDU = 0x101f;

	static public final char COMPRO_M1AUTHENPASS = 0x1001;
	static public final char COMPRO_M1READ = 0x1002;
	static public final char COMPRO_M1WRITE = 0x1003;

	static public final char COMPRO_HALT = 0x1004;
	static public final char COMPRO_M1READ_CONV = 0x1005;
	static public final char COMPRO_M1WRITE_CONV = 0x1006;

	static public final char COMPRO_INITVAL = 0x1007;
	static public final char COMPRO_READVAL = 0x100a;
	static public final char COMPRO_INCREMENT = 0x1008;
	static public final char COMPRO_DECREMENT = 0x1009;

	static public final char COMPRO_READER_MODE = 0x1036;
	static public final char GET_READER_MODE = 0x1037;

	static public final char COMPRO_RF_ANT = 0x102f;
	static public final char COMPRO_RF_RST = 0x102e;

	static public final char COMPRO_REQUEST = 0x1000;

	static public final char COMPRO_READ_TAG = 0x1010;
	static public final char COMPRO_WRITE_TAG = 0x1011;

	static public final char COMPRO_LED = 0xff01;
	static public final char COMPRO_BEEP = 0xff00;
	static public final char COMPRO_POWER_OFF = 0xffff;

	static public final char ISO15693_INVENTORY = 0x01;
	static public final char ISO15693_STAY_QUIET = 0x02;
	static public final char ISO15693_READ_SINGLE_BLOCK = 0x20;
	static public final char ISO15693_WRITE_SINGLE_BLOCK = 0x21;
	static public final char ISO15693_LOCK_BLOCK = 0x22;
	static public final char ISO15693_READ_MULTIPLE_BLOCKS = 0x23;
	static public final char ISO15693_WRITE_MULTIPLE_BLOCKS = 0x24;
	static public final char ISO15693_SELECT = 0x25;
	static public final char ISO15693_RESET_TO_READY = 0x26;
	static public final char ISO15693_WRITE_AFI = 0x27;
	static public final char ISO15693_LOCK_AFI = 0x28;
	static public final char ISO15693_WRITE_DSFID = 0x29;
	static public final char ISO15693_LOCK_DSFID = 0x2a;
	static public final char ISO15693_GET_SYSTEM_INFO = 0x2b;
	static public final char ISO15693_GET_MULTIPLE_BLOCK_SECURITY = 0x2c;
	static public final char ISO15693_GET_RANDDOM = 0xb2;
	static public final char ISO15693_SET_PASS = 0xb3;
	static public final char ISO15693_WRITE_PASS = 0xb4;
	static public final char ISO15693_LOCK_PASS = 0xb5;
	static public final char ISO15693_PROTECT_PAGE = 0xb6;
	static public final char ISO15693_PROTECT_64BIT = 0xbb;

	static public final char SETROPARA = 0x1030;
	static public final char GETROPARA = 0x1031;

	static public final char SET_APPEND_DATA = 0x1032;
	static public final char GET_APPEND_DATA = 0x1033;

	static public final char COMPRO_SET_BTNAME = 0x0110;

	static public final int MAX_TRANSFER_LEN = 256;

	/**
	 * Result codes of the transfer methods. SENDLAST raises ERR_TIMEOUT,
	 * ERR_TRANS_INVALID_DEVICE_CODE, ERR_TRANS_FRM_LEN_EXP or ERR_CMD from its own checks;
	 * otherwise it returns the reply's status byte.
	 */
	static public final int ERR_FUNC = 0xff;

	static public final int ERR_TRANS_INVALID_HEAD = 0x01;
	static public final int ERR_TRANS_FRM_LEN_EXP = 0x02;
	static public final int ERR_TRANS_INVALID_CMD = 0x03;
	static public final int ERR_TRANS_INVALID_USER_LEN = 0x04;
	static public final int ERR_TRANS_INVALID_DEVICE_CODE = 0x05;
	static public final int ERR_TRANS_INVALID_RCC = 0x06;
	static public final int ERR_TRANS_PORT_BUSY = 0x07;
	static public final int ERR_TRANS_FRM_LEN_LEAK = 0x08;
	static public final int ERR_FIND_NO_CARD = 16;
	static public final int ERR_AUTHEN_CLS = 18;
	static public final int ERR_READ_CARD = 19;
	static public final int ERR_WRITE_CARD = 20;
	static public final int ERR_RST_CTL_CARD = 21;
	static public final int ERR_CPUCARD_TRANS_TIMEOUT = 22;
	static public final int ERR_RF_CMD_EXE = 23;
	static public final int ERR_IVALID_USER_DATA = 24;
	static public final int ERR_IVALID_VALUE = 25;
	static public final int ERR_TIMEOUT = 38;
	static public final int ERR_CMD = 380;
	public static final char COMPRO_MULTY_NEXT = 0xfeff; // 断包发送的后续包
	public static final char COMPRO_GET_POWER = 0xff10;
	public static final char COMPRO_SET_PWR_OFF_TIME = 0xfffe;
	public static final char COMPRO_GET_DATATYPE_AUTOREP = 0x00f4;
	public static final char COMPRO_SET_DATATYPE_AUTOREP = 0x00f3;
	/*
	 * 写id应答命令
	 */
	public static final char CMD_SET_IDTOBJ_RESP = 0x00f1;
	public static final char CMD_GET_IDTOBJ_RESP = 0x00f2;

	public Bluetooth m_bluetooth;
	private USB m_usb;

	int gl_Transfer_bufIn_len;
	int gl_Transfer_bufOut_len;
	private InputStream m_InputStream;
	private OutputStream m_OutputStream;
	private SerialPort m_serial;
	int size;
	int save_log = 0;// 数据打印开关 0打印 关闭 其他数字 打印打开

	/*
	 * 0x0001 serial 0x0002 usb 0x0003 bluetooth
	 */
	private char m_portType;
	/**
	 * Every send and receive uses this as its packet size on all three port types, not just USB.
	 * It stays 0 until _setTransPara runs.
	 */
	private int lenOnceTransUSB = 0;// 每次USB传输的包长度
	/**
	 * genSendBuf writes it into each frame and SENDLAST expects the reply to carry it. It advances
	 * only after a reply with a matching command and is reset to 0 when a USB port opens.
	 */
	private int gl_packageIndex = 0;// 包序号
	/**
	 * Values compared against m_portType. onceSend and onceReceive route any value other than
	 * port_serial or port_bluetooth to USB, including the zero an unopened instance holds.
	 */
	static public final char port_serial = 0x0001;
	static public final char port_usb = 0x0002;
	static public final char port_bluetooth = 0x0003;
	public static final boolean stateControler = false;

	/**
	 * Request description consumed by genSendBuf, which reads only CMD, DATALEN and pData. pData
	 * must hold at least DATALEN bytes.
	 */
	public static class PROTOCOL_CMM {
		public int STX;
		public int TYPECMDLEN;
		public int CMD;
		public int DATALEN;
		public byte[] pData;
		public int CHK;
	}

	/**
	 * The USB and Bluetooth helpers are built up front; the serial port object is created only
	 * when protocol_open selects it.
	 */
	public protocol(Activity activity,Handler handler) {
		m_usb = new USB(activity);
		m_bluetooth = new Bluetooth(activity,handler);
	}

	/**
	 * Must run before any transfer. With packageSize 0, rfab_usbInfo takes its multi-packet path
	 * for any frame and throws ArithmeticException when it divides by the packet size.
	 */
	public void _setTransPara(int packageSize, int vendorId,
			int productId) {
		lenOnceTransUSB = packageSize;
		m_usb.setDevicePara(vendorId, productId);
	}

	/**
	 * Returns 1 or the USB open result on success and -1 on failure. m_portType is recorded before
	 * the attempt, so a later protocol_close targets this transport even if opening failed.
	 */
	public int protocol_open(int portType, char port[], int baud) {
		m_portType = (char) portType;
		int port_prompt = -1;
		int err = 0;
		java.io.File filename;
		// The device path is the char array made into a String. A SecurityException or IOException
		// leaves port_prompt at -1.
		if (port_serial == m_portType) {
			try {
				filename = new File(String.valueOf(port));
				m_serial = new SerialPort(filename, baud, 0);
				if (null == m_serial)
					return 7;
				m_InputStream = m_serial.getInputStream();
				m_OutputStream = m_serial.getOutputStream();
				port_prompt = 1;
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (port_usb == m_portType) {
			// Any result other than -1 counts as connected, and the package index restarts at 0
			// for the new link.
			port_prompt = m_usb.usbOpen();
			if ((port_prompt != -1))// 说明连接到端口
			{
				gl_packageIndex = 0;
			}
		} else if (port_bluetooth == m_portType) {
			// Starts the connection, then polls getState until a result is known. err only ends
			// the loop; port_prompt carries the outcome.
			m_bluetooth.connect(String.valueOf(port));
			long timeBegin = System.currentTimeMillis();
			while (true) {
				long now = System.currentTimeMillis();
				switch (m_bluetooth.getState()) {
				case Bluetooth.STATE_NONE:
					m_bluetooth.start();
					// 启动后同样检查连接超时
				case Bluetooth.STATE_CONNECTING:
					// 60000 ms after connect was called, the attempt is abandoned: the link is
					// closed and -1 returned.
					if (now - timeBegin > 60000) {
						protocol_close(1);
						port_prompt = -1;
						err = 1;
					}
					break;
				case Bluetooth.STATE_CONNECTED:
					port_prompt = 1;
					err = 1;
					break;
				default:
					port_prompt = -1;
					err = 1;
					break;
				}
				if (err == 1) {
					// err is cleared on the way out, so only port_prompt reaches the caller.
					err = 0;
					break;
				}
			}
		}
		return port_prompt;// 返回的是设备的连接状态，>0说明连接到了端口
	}

	/**
	 * Releases the transport that m_portType records. mode is used only by the USB close, and the
	 * result is always 0.
	 */
	public int protocol_close(int mode) {
		if (port_serial == m_portType) {
			// 串口打开失败时m_serial为null，无需释放
			if (null != m_serial)
				m_serial.ReleaseSerial();
		} else if (port_usb == m_portType) {
			m_usb.usbClose(mode);
		} else if (port_bluetooth == m_portType) {
			m_bluetooth.stop();
		}
		return 0;
	}

	/**
	 * Logs nothing unless save_log is non-zero. A non-zero processData logs the text alone;
	 * otherwise the length is logged and then each byte on its own line.
	 */
	void ShowLog(String tag, byte[] buf, int len, String data, int processData) {
		String strMess;
		if (save_log == 0) {
			return;
		}
		if (processData != 0) {
			Log.d(tag, data);
			return;
		}
		Log.d(tag, ">>> " + len + "<<<");
		int i;
		for (int j = 0; j < len; j++) {
			i = buf[j];
			strMess = Integer.toHexString(i);
			// Single hex digits are padded, so the byte 0x05 logs as 05.
			if (1 == strMess.length()) {
				strMess = "0" + strMess;

			}
			Log.d(tag, strMess);
		}
	}

	/**
	 * Copies dataLen bytes unchanged into sndbuf starting at fillPos, and writes 0 to
	 * sndDatalen[0] whatever dataLen is.
	 */
	void FillMaskDataToCmdBuffer(byte data[], byte sndbuf[], int fillPos,
			int dataLen, int sndDatalen[]) {
		int i;
		int buflen = 0;
		for (i = 0; i < dataLen; i++, buflen++) {
			sndbuf[buflen + fillPos] = data[i];
		}
		sndDatalen[0] = 0;
	}

	/**
	 * Fills sndbuf field by field at the TX offsets, turning each value into its byte width with
	 * pl_javacall.ULToMultiByte. buflen counts the bytes written and becomes the frame length.
	 * sndbuf must hold 9 + DATALEN bytes.
	 */
	void genSendBuf(PROTOCOL_CMM data, byte sndbuf[], int sndDatalen[]) {
		int i;
		char tempBuffer[] = new char[16];
		int buflen = 0;
		char come1;
		pl_javacall.ULToMultiByte(FW30W_UART_TX_VAL_STX, tempBuffer, FW30W_UART_TX_STXLEN,
				1);
		for (i = 0; i < FW30W_UART_TX_STXLEN; i++, buflen++) {
			sndbuf[i + FW30W_UART_TX_ADR_STX] = (byte) (tempBuffer[i] & 0xFF);
		}
		// Only one byte of gl_packageIndex is sent; SENDLAST compares the reply index modulo 256
		// to match.
		pl_javacall.ULToMultiByte(gl_packageIndex, tempBuffer,
				FW30W_UART_TX_INXLEN, 1);
		for (i = 0; i < FW30W_UART_TX_INXLEN; i++, buflen++) {
			sndbuf[i + FW30W_UART_TX_ADR_INX] = (byte) (tempBuffer[i] & 0xFF);
		}
		// The length field counts device, command and data bytes: DATALEN 3 gives 3 + 2 + 2 = 7.
		pl_javacall.ULToMultiByte(data.DATALEN + FW30W_UART_TX_CMDLEN
				+ FW30W_UART_TX_DEVLEN, tempBuffer, FW30W_UART_TX_LENLEN,
				1);
		for (i = 0; i < FW30W_UART_TX_LENLEN; i++, buflen++) {
			sndbuf[i + FW30W_UART_TX_ADR_LEN] = (byte) (tempBuffer[i] & 0xFF);
		}
		pl_javacall.ULToMultiByte(FW30W_UART_TX_VAL_DEV, tempBuffer,
				FW30W_UART_TX_DEVLEN, 1);
		for (i = 0; i < FW30W_UART_TX_DEVLEN; i++, buflen++) {
			sndbuf[i + FW30W_UART_TX_ADR_DEV] = (byte) (tempBuffer[i] & 0xFF);
		}
		pl_javacall.ULToMultiByte(data.CMD, tempBuffer, FW30W_UART_TX_CMDLEN,
				1);
		for (i = 0; i < FW30W_UART_TX_CMDLEN; i++, buflen++) {
			sndbuf[i + FW30W_UART_TX_ADR_CMD] = (byte) (tempBuffer[i] & 0xFF);
		}
		for (i = 0; i < data.DATALEN; i++, buflen++) {
			sndbuf[i + FW30W_UART_TX_ADR_DATA] = (byte) (data.pData[i] & 0xFF);
		}
		// 校验字节：除STX外所有字节的异或
		come1 = 0;
		// At this point buflen is 8 + DATALEN, so the XOR covers bytes 1 through 7 + DATALEN:
		// everything except the start byte.
		for (i = 0; i < buflen - FW30W_UART_TX_STXLEN; i++) {
			come1 ^= sndbuf[i + FW30W_UART_TX_STXLEN];
		}
		pl_javacall.ULToMultiByte(come1, tempBuffer, FW30W_UART_TX_CHKLEN,
				1);
		// The check byte goes right after the data, making the frame 9 + DATALEN bytes; for
		// DATALEN 3 that is 12, which is returned in sndDatalen.
		for (i = 0; i < FW30W_UART_TX_CHKLEN; i++, buflen++) {
			sndbuf[i + FW30W_UART_TX_ADR_DATA + data.DATALEN] = (byte) (tempBuffer[i] & 0xFF);
		}
		sndDatalen[0] = buflen;
	}

	// 在protocol_open打开的链路上发送一包
	int onceSend(int handle, char buf[], int len) {
		// Callers treat any non-zero return as failure and report it as ERR_TIMEOUT.
		if (port_bluetooth == m_portType)
			return m_bluetooth.send(buf, len);
		if (port_serial == m_portType)
			return SerialPort.writePacket(m_OutputStream, buf, len);
		return m_usb.usb_onceSend(handle, buf, len);
	}

	// 在protocol_open打开的链路上接收一包，1s超时
	int onceReceive(int handle, char buf[], int len) {
		// Returns 0 when a packet arrived. rfab_readOneByte retries this call and
		// rfab_usbTrans_rev_next uses it to wait for an acknowledgement.
		if (port_bluetooth == m_portType)
			return m_bluetooth.receive(buf, len);
		if (port_serial == m_portType)
			return SerialPort.readPacket(m_InputStream, buf, len);
		return m_usb.usb_onceReceive(handle, buf, len);
	}

	// usb
	int rfab_readOneByte(long handle, byte pData[]) {
		char rcvbuf[] = new char[128];
		int real_read_len;
		int timeout_ms;
		real_read_len = lenOnceTransUSB;
		timeout_ms = 1000;// 1s
		long timeBegin = System.currentTimeMillis();// 获取开始时间
		while (true) {
			if (System.currentTimeMillis() - timeBegin <= timeout_ms) {
				int rlt;
				rcvbuf[0] = (char) 0;
				rlt = onceReceive((int) handle, rcvbuf, real_read_len);
				if (rlt == 0) {
					pData[0] = (byte) (rcvbuf[0]);
					return rlt;
				}
			} else
				return 260;
		}
	}

	// byte个数为len的字节流，存储在pData中
	public int rfab_readBytes(long handle, byte[] pData, int len) {
		byte bytepData[] = new byte[2];
		int rst = 0;
		for (int byteIndex = 0; byteIndex < len; byteIndex++) {
			rst = rfab_readOneByte(handle, bytepData);
			if (rst == 0) {
				pData[byteIndex] = bytepData[0];
			} else {
				break;
			}
		}
		return rst;
	}

	// 一次性读lenOnceTransUSB个字节，存到pData中
	int rfab_usb_onceReceive(int handle, byte pData[], int realLen[]) {
		char rcvbuf[] = new char[128];
		int real_read_len;
		int rlt;
		real_read_len = lenOnceTransUSB;
		rcvbuf[0] = 0;
		rlt = onceReceive(handle, rcvbuf, real_read_len);
		if (rlt == 0) {
			realLen[0] = real_read_len;
			for (int rn = 0; rn < real_read_len; rn++) {
				pData[rn] = (byte) (rcvbuf[rn]);
			}
		}
		return rlt;
	}

	// 发送cmd为COMPRO_MULTY_NEXT的包，请求下一包数据
	// 发送的包，只包含了命令及命令格式，不包含命令内容
	void rfab_usbTrans_send_next(int handle, int outLen) {
		// Builds the 9-byte COMPRO_MULTY_NEXT frame, which has no data, with the current
		// gl_packageIndex; SENDLAST advances the index only after the exchange completes.
		byte dataBuf[] = new byte[256 - 1];
		char realTransBuf[] = new char[256 - 1];
		int[] sndlen = new int[2];
		PROTOCOL_CMM mydata = new PROTOCOL_CMM();
		mydata.CMD = COMPRO_MULTY_NEXT;// 0xfeff
		mydata.DATALEN = 0;
		mydata.pData = new byte[mydata.DATALEN];
		genSendBuf(mydata, dataBuf, sndlen);
		// 将byte[]-->char[]
		for (int toByteByteCout = 0; toByteByteCout < sndlen[0]; toByteByteCout++) {
			realTransBuf[toByteByteCout] = (char) dataBuf[toByteByteCout];
		}
		// Only the 9 frame bytes are copied, but a full lenOnceTransUSB-char packet is sent,
		// zero-filled after the frame.
		onceSend(handle, realTransBuf, lenOnceTransUSB);
	}

	// 读lenOnceTransUSB个字节，来判断是否可以正确地读
	int rfab_usbTrans_rev_next(int handle, int outLen) {
		char realTransBuf[] = new char[256];
		int rlt = onceReceive(handle, realTransBuf, lenOnceTransUSB);
		if (rlt == 0) {
			return 0;
		} else {
			return ERR_TIMEOUT;
		}
	}

	// sndbuf发送给读写器，设备接收并返回码组回结果，最后数据解析为outBuf
	int SENDLAST(int handle, int mysend_cmd, int inLen, char sndbuf[],
			int[] outLen, byte outBuf[]) {
		int i;
		int real_read_len;
		char rcvbuf[] = new char[128];
		int usbRlt;
		real_read_len = lenOnceTransUSB;
		char temp[] = new char[16];
		int templen[] = new int[2];
		int tempIndex;
		int tempDataLen;
		int jj;
		int findcnt[] = new int[2];
		int checkfail;
		int paccode;
		int setRetCode;
		// 发送sndbuf--->设备，有反馈，说明可以正确地读设备
		usbRlt = onceSend(handle, sndbuf, real_read_len);
		if (usbRlt != 0)
			return ERR_TIMEOUT;

		usbRlt = onceReceive(handle, rcvbuf, real_read_len);
		if (usbRlt != 0)
			return ERR_TIMEOUT;

		// Status byte at offset 8; if every check passes it becomes the return value.
		setRetCode = rcvbuf[FW30W_UART_RX_ADR_ST];
		tempIndex = 0;
		for (i = 0; i < (FW30W_UART_RX_LENLEN); i++, tempIndex++) {
			temp[i] = rcvbuf[i + FW30W_UART_RX_ADR_LEN];
		}
		pl_javacall.MultiByteToUL(temp, (FW30W_UART_RX_LENLEN),
				1, templen);
		// The length field counts device, command, status and data bytes. A field of 7 gives 7 - 4
		// - 1 = 2 data bytes.
		outLen[0] = templen[0] - (FW30W_UART_RX_CMDLEN + FW30W_UART_RX_DEVLEN)
				- FW30W_UART_RX_STLEN;
		tempDataLen = outLen[0];
		int finalDataLen = templen[0];
		tempIndex = 0;
		for (i = 0; i < (FW30W_UART_RX_INXLEN); i++, tempIndex++) {
			temp[i] = rcvbuf[tempIndex + FW30W_UART_RX_ADR_INX];
		}

		pl_javacall.MultiByteToUL(temp, FW30W_UART_RX_INXLEN, 1, findcnt);
		paccode = ((char) findcnt[0] & 0xff);
		// Only one byte of the index travels in the frame, so the comparison uses modulo 256 and
		// still matches after the int counter passes 255.
		if (paccode == (gl_packageIndex % 256)) {
			tempIndex = 0;
			for (i = 0; i < (FW30W_UART_RX_CMDLEN); i++, tempIndex++) {
				temp[i] = rcvbuf[tempIndex + FW30W_UART_RX_ADR_CMD];
			}
			pl_javacall.MultiByteToUL(temp,
					FW30W_UART_RX_CMDLEN,
					1, templen);
			// A command mismatch is only recorded here. The data is still copied before ERR_CMD is
			// returned.
			if (mysend_cmd != templen[0]) {
				checkfail = 0;
			} else {
				checkfail = 1;
			}
		} else {
			return ERR_TRANS_INVALID_DEVICE_CODE;
		}
		// Checked before any copy, so outBuf is never written past its length.
		if (tempDataLen > outBuf.length) {
			return ERR_TRANS_FRM_LEN_EXP;
		}
		// 从接收rcvbuf中复制数据私保存到outBuf
		if (tempDataLen <= 23) {// less one transaction
			int rn;
			for (rn = 0, tempIndex = 0; rn < tempDataLen; rn++, tempIndex++) {
				outBuf[tempIndex] = (byte) rcvbuf[rn + FW30W_UART_RX_ADR_DATA];
			}
		} else {
			int transByteCout, rn, lstRn, last;
			// byte count is longer than one transaction,moveand transfer the
			// next data

			for (rn = 0, tempIndex = 0; rn < 23; rn++, tempIndex++) {
				outBuf[tempIndex] = (byte) rcvbuf[rn + FW30W_UART_RX_ADR_DATA];
			}
			// The rest is fetched in whole packets. For example, with lenOnceTransUSB 64 and 100
			// data bytes: 77 remain, ceil(77/64) gives 2 packets, the loop copies 64 and the final
			// step copies 13.
			tempDataLen -= 23;
			transByteCout = tempDataLen / real_read_len;
			lstRn = tempDataLen % real_read_len;
			if (lstRn != 0) {
				transByteCout += 1;
			}
			last = transByteCout;

			// Every packet except the last is requested with COMPRO_MULTY_NEXT and copied in full.
			for (rn = 1; rn < last; rn++) {
				// send next data pack
				rfab_usbTrans_send_next(handle, real_read_len);
				// receive data pack
				rcvbuf[0] = 0;
				usbRlt = onceReceive(handle, rcvbuf,
						real_read_len);
				if (usbRlt != 0)
					return ERR_TIMEOUT;
				for (jj = 0; jj < real_read_len; jj++, tempIndex++) {
					outBuf[tempIndex] = (byte) rcvbuf[jj];
				}
				tempDataLen -= real_read_len;
			}
			// send next data pack
			rfab_usbTrans_send_next(handle, real_read_len);
			// receive data pack
			rcvbuf[0] = 0;
			usbRlt = onceReceive(handle, rcvbuf, real_read_len);
			if (usbRlt != 0)
				return ERR_TIMEOUT;
			// The last packet supplies only the tempDataLen bytes that remain; the rest of the
			// packet is ignored.
			for (rn = 0; rn < tempDataLen; rn++, tempIndex++) {
				outBuf[tempIndex] = (byte) rcvbuf[rn];
			}
		}
		// gl_packageIndex advances only here. Early returns and command mismatches keep it, so the
		// next frame reuses the same index.
		if (checkfail == 0) {
			return ERR_CMD;
		} else {
			gl_packageIndex++;
		}
		return setRetCode;
	}

	/**
	 * Frames of up to lenOnceTransUSB bytes go straight to SENDLAST. Longer frames go out in
	 * packets of that size, each waiting for an acknowledging packet, and SENDLAST sends the last
	 * chunk. tempBuf has 128 slots, so lenOnceTransUSB must not exceed 128.
	 */
	int rfab_usbInfo(int handle, int inLen, byte inBuf[], int[] outLen,
			byte outBuf[]) {
		char tempBuf[] = new char[128];
		int real_send_len;
		real_send_len = lenOnceTransUSB;

		// send less than or equal to one pack
		char temp[] = new char[16];
		int templen[] = new int[2];

		// Bytes 6-7 of the frame are its command code, which SENDLAST needs in order to check the
		// reply.
		for (int i = 0; i < FW30W_UART_TX_CMDLEN; i++) {
			temp[i] = (char) inBuf[i + FW30W_UART_TX_ADR_CMD];// 看inBuf的6-7因为这个是传过来的命令码
		}
		pl_javacall.MultiByteToUL(temp,
				FW30W_UART_TX_CMDLEN,
				1, templen);

		// Equal lengths count as one packet: inLen 64 with packet size 64 takes this branch.
		if (inLen < real_send_len + 1) {
			int tempIndex, i;
			for (tempIndex = 0, i = 0; i < inLen; i++, tempIndex++) {
				tempBuf[i] = (char) inBuf[tempIndex];
			}
			return SENDLAST(handle, templen[0], inLen, tempBuf, outLen, outBuf);
		} else {
			int i, send_completed, last_send_len;
			int usbRlt;
			int tempIndex;
			tempIndex = 0;
			// The first packet is sent separately; tempIndex keeps advancing, so each later chunk
			// continues from where the last one stopped.
			for (i = 0; i < real_send_len; i++, tempIndex++) {
				tempBuf[i] = (char) inBuf[tempIndex];
			}
			usbRlt = onceSend(handle, tempBuf, real_send_len);
			if (usbRlt != 0)
				return ERR_TIMEOUT;
			// get the repony

			int ret = rfab_usbTrans_rev_next(handle, real_send_len);
			if (ret != 0)
				return ERR_TIMEOUT;

			send_completed = 0;
			send_completed += real_send_len;
			last_send_len = inLen - real_send_len;
			int loopcnt;
			// loopcnt is the number of packets still needed, rounded up. With packet size 64 and
			// inLen 150: 86 bytes remain, and loopcnt = 1 + 1 = 2.
			loopcnt = last_send_len / real_send_len;
			if (last_send_len % real_send_len != 0) {
				loopcnt += 1;
			}
			// All but the last remaining packet go out here, so loopcnt 2 sends bytes 64-127 once.
			// last_send_len is at least 1, so loopcnt starts at 1 or more and the loop ends.
			for (; 1 != loopcnt;) {
				for (i = 0; i < real_send_len; i++, tempIndex++) {
					tempBuf[i] = (char) inBuf[tempIndex];
				}
				usbRlt = onceSend(handle, tempBuf, real_send_len);
				if (usbRlt != 0)
					return ERR_TIMEOUT;
				// get the repony
				if (rfab_usbTrans_rev_next(handle, real_send_len) != 0)
					return ERR_TIMEOUT;
				send_completed += real_send_len;
				loopcnt--;
			}

			// The remainder, 22 bytes in the 150-byte example, is left for SENDLAST.
			for (i = 0; i < inLen - send_completed; i++, tempIndex++) {
				tempBuf[i] = (char) inBuf[tempIndex];
			}

			return SENDLAST(handle, templen[0], inLen, tempBuf, outLen, outBuf);
		}

	}

	// 将发往读写器的命令按协议组织成字节流并经USB发送
	int rfab_CommonTransfer(int handle, PROTOCOL_CMM data,
			byte[] outBuf, int[] outLen) {
		// The frame is built in 1024 bytes, so data.DATALEN can be at most 1015: 1024 minus the 8
		// header bytes and the check byte. The packets travel over whichever transport m_portType
		// selects.
		byte[] sndBuf = new byte[1024];
		int[] sndLen = new int[2];
		genSendBuf(data, sndBuf, sndLen);

		return rfab_usbInfo(handle, sndLen[0], sndBuf, outLen, outBuf);
	}

	int rfab_fw_usbInfo(int handle, int inLen, char inBuf[], int[] outLen,
			char pData[]) {
		return 0;

	}

	int rfab_tcpip_onceReceive(int handle, byte pData[], int realLen) {
		return 0;
	}

	void rfab_fw_usbTrans_send_next(int handle, int outLen) {

	}

	int rfab_fw_tcpipInfo(int handle, int inLen, byte inBuf[], int[] outLen,
			byte pData[]) {
		return 0;
	}

	int rfab_tcpip_onceSend(int handle, byte pData[], int realLen) {
		return 0;
	}

	int rfab_usb_onceSend(int handle, byte pData[], int realLen) {
		return 0;
	}

}
