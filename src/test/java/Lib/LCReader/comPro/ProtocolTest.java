/*
 * Unit checks of the frame builder, the byte-order helpers and hex conversion, plus opening the
 * serial link with a bad device path and with a temporary file as the port.
 */
package Lib.LCReader.comPro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import FWPubLib.pl_javacall;
import Lib.General.Convert;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void genSendBufFramesPayloadWithLengthAndChecksum() {
		protocol p = new protocol(activity, null);
		protocol.PROTOCOL_CMM cmm = new protocol.PROTOCOL_CMM();
		cmm.CMD = 0x1234;
		cmm.DATALEN = 3;
		cmm.pData = new byte[] {1, 2, 3};
		byte[] frame = new byte[32];
		int[] len = new int[1];
		p.genSendBuf(cmm, frame, len);
		// Twelve bytes: eight header bytes, three payload bytes and one check byte.
		assertEquals(12, len[0]);
		assertEquals((byte) 0xaa, frame[0]);
		// The length byte is the payload plus four: 3 + 4 = 7.
		assertEquals(7, frame[2]);
		// The command goes low byte first, so 0x1234 becomes 0x34 then 0x12.
		assertEquals(0x34, frame[6]);
		assertEquals(0x12, frame[7]);
		byte check = 0;
		// The check byte is the XOR of bytes 1 through 10, everything except the leading 0xaa.
		for (int i = 1; i <= 10; i++) {
			check ^= frame[i];
		}
		assertEquals(check, frame[11]);
	}

	@Test
	public void plJavacallPacksBothByteOrders() {
		char[] buf = new char[4];
		// Order flag 1 packs the least significant byte first; flag 0 packs the most significant
		// first, as the 0xA1 at index 0 shows.
		pl_javacall.ULToMultiByte(0x12345678, buf, 4, 1);
		assertArrayEquals(new char[] {0x78, 0x56, 0x34, 0x12}, buf);
		pl_javacall.ULToMultiByte(0xA1B2, buf, 2, 0);
		int[] out = new int[1];
		pl_javacall.MultiByteToUL(buf, 2, 0, out);
		assertEquals(0xA1B2, out[0]);
		assertEquals(0xA1, buf[0]);
	}

	@Test
	public void convertRejectsNonHexDigit() {
		Function_comPro sdk = new Function_comPro(activity, null);
		char[] bytes = new char[2];
		// Upper and lower case digits are both accepted; hex_asc writes upper case back.
		assertEquals(0, sdk.asc_hex("1aF0".toCharArray(), bytes, 4));
		assertArrayEquals(new char[] {0x1a, 0xf0}, bytes);
		char[] text = new char[4];
		assertEquals(0, sdk.hex_asc(bytes, text, 2));
		assertEquals("1AF0", new String(text));
		assertEquals(Convert.ERR_NOT_HEX, sdk.asc_hex("1G".toCharArray(), bytes, 2));
	}

	@Test
	public void serialLinkGoesToNativeDriver() {
		Function_comPro sdk = new Function_comPro(activity, null);
		assertEquals(-1, sdk.lc_init_ex(1, "/dev/ttyS3".toCharArray(), 115200));
		// No link was opened, so a call on handle 0 ends in the timeout error.
		assertEquals(protocol.ERR_TIMEOUT, sdk.lc_getver(0, new char[64]));
		protocol missing = new protocol(activity, null);
		assertEquals(-1, missing.protocol_open(1, "/no/such/tty".toCharArray(), 115200));
		assertEquals(0, missing.protocol_close(1));
	}

	@Test
	public void serialProtocolSendsFramesIntoThePortAndCloses() throws Exception {
		File port = File.createTempFile("tty", null);
		protocol p = new protocol(activity, null);
		p._setTransPara(32, 1137, 41234);
		assertEquals(1, p.protocol_open(1, port.getPath().toCharArray(), 115200));
		protocol.PROTOCOL_CMM cmm = new protocol.PROTOCOL_CMM();
		cmm.CMD = protocol.COMPRO_BEEP;
		cmm.DATALEN = 0;
		cmm.pData = new byte[0];
		p.rfab_CommonTransfer(1, cmm, new byte[255], new int[2]);
		byte[] sent = Files.readAllBytes(port.toPath());
		assertEquals((byte) 0xaa, sent[0]);
		// Byte 7 holds the command's high byte, as in the framing check above.
		assertEquals((byte) 0xff, sent[7]);
		assertEquals(0, p.protocol_close(1));
	}
}
