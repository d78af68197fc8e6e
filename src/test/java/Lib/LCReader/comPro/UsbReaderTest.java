/*
 * Runs each SDK call on link type 2 against a simulated reader attached at a USB device path.
 * Covers handle allocation, reader settings, auto mode, MIFARE Classic, type A classification,
 * NTAG, CPU cards, ISO 15693 tags and contact slots. openReader attaches a fresh reader and builds
 * a fresh SDK before every test. Each test then drives the reader through that handle and checks
 * both the return codes and the simulator's state.
 */
package Lib.LCReader.comPro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import devices.LcReader;
import devices.ShadowReaderConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UsbReaderTest {
	/**
	 * The six-byte key the placed MIFARE cards accept until a sector's key is changed.
	 */
	private static final byte[] KEY = LcReader.hex("FFFFFFFFFFFF");
	private Function_comPro sdk;
	private LcReader reader;
	private int handle;

	@Before
	public void openReader() {
		reader = ShadowReaderConnection.attachReader("/dev/bus/usb/001/002");
		sdk = new Function_comPro(Robolectric.buildActivity(Activity.class).setup().get(), null);
		// Link type 2 with an empty path takes the next attached USB reader; the first one gets
		// handle 1.
		handle = sdk.lc_init_ex(2, "".toCharArray(), 0);
	}

	@Test
	public void readersAreEnumeratedAndClosed() {
		// A second reader means two devices for three opens.
		ShadowReaderConnection.attachReader("/dev/bus/usb/001/003");
		assertEquals(1, handle);
		assertEquals(2, sdk.lc_init_ex(2, "".toCharArray(), 0));
		// With both readers open, a third open gets -1.
		assertEquals(-1, sdk.lc_init_ex(2, "".toCharArray(), 0));
		assertEquals(0, sdk.lc_exit(1));
		// Closing handle 1 frees it for reuse, and handle 2 keeps working.
		assertEquals(1, sdk.lc_init_ex(2, "".toCharArray(), 0));
		assertEquals(0, sdk.lc_getver(2, new char[64]));
	}

	@Test
	public void settingsAreWrittenAndReadBack() {
		char[] ver = new char[64];
		assertEquals(0, sdk.lc_getver(handle, ver));
		assertEquals(reader.version, new String(ver, 0, reader.version.length()));
		int[] size = new int[1];
		assertEquals(0, sdk.lc_getFlashUserMemSize(handle, size));
		// The simulated reader reports 256 bytes of user flash.
		assertEquals(256, size[0]);
		assertEquals(0, sdk.lc_setAddress(handle, 0x1234));
		int[] address = new int[1];
		assertEquals(0, sdk.lc_getAddress(handle, address));
		assertEquals(0x1234, address[0]);
		assertEquals(0, sdk.lc_setBaudRate(handle, 9600));
		// 9600 is 0x2580, stored low byte first in four bytes; the address read next shows the
		// baud change leaves it alone.
		assertArrayEquals(new byte[] {(byte) 0x80, 0x25, 0, 0}, reader.baudRate);
		assertEquals(0, sdk.lc_getAddress(handle, address));
		assertEquals(0x1234, address[0]);
		// The three password bytes land in the reader unchanged.
		assertEquals(0, sdk.lc_SetDevPassword(handle, (byte) 1, (byte) 3, new byte[] {7, 8, 9}));
		assertArrayEquals(new byte[] {7, 8, 9}, reader.password);
		byte[] data = new byte[64];
		int[] length = new int[1];
		assertEquals(0, sdk.lc_setReadOnlyPara(handle, new byte[] {1, 2}, 2));
		assertEquals(0, sdk.lc_getReadOnlyPara(handle, data, length));
		assertEquals(2, length[0]);
		byte[] count = new byte[1];
		assertEquals(0, sdk.lc_setAppendData(handle, new byte[] {5, 6, 7}, (byte) 3));
		assertEquals(0, sdk.lc_getAppendData(handle, data, count));
		// Count and data are compared together: 3 entries, then 5, 6, 7.
		assertArrayEquals(new byte[] {3, 5, 6, 7}, new byte[] {count[0], data[0], data[1], data[2]});
		assertEquals(0, sdk.lc_set_identifyResponsePara(handle, new byte[] {9}, (byte) 1));
		assertEquals(0, sdk.lc_get_identifyResponsePara(handle, data, count));
		assertEquals(9, data[0]);
		short[] reportLength = new short[1];
		assertEquals(0, sdk.lc_set_AutoReportDataType(handle, (byte) 2, (short) 300));
		assertEquals(0, sdk.lc_get_AutoReportDataType(handle, count, reportLength));
		assertEquals(2, count[0]);
		// A report length above 255 checks that the whole short is carried.
		assertEquals(300, reportLength[0]);
		assertEquals(0, sdk.lc_setReaderMode(handle, (byte) 2));
		assertEquals(0, sdk.lc_getReaderMode(handle, count));
		assertEquals(2, count[0]);
		assertEquals(0, sdk.lc_beep(handle, 10));
		assertEquals(0, sdk.lc_rfReset(handle, 10));
		// The simulator counts one beep and one RF reset.
		assertEquals(1, reader.beeps);
		assertEquals(1, reader.rfResets);
	}

	@Test
	public void autoModeReturnsPlacedCardUid() {
		// In reader mode 1 the placed card's UID comes back through lc_getAutoReturnedData, four
		// bytes for this card.
		sdk.lc_setReaderMode(handle, (byte) 1);
		reader.place(new LcReader.Card(0x400, 0x08, "A1B2C3D4"));
		byte[] data = new byte[32];
		int[] length = new int[1];
		assertEquals(0, sdk.lc_getAutoReturnedData(handle, data, length));
		assertArrayEquals(LcReader.hex("A1B2C3D4"), Arrays.copyOf(data, 4));
	}

	@Test
	public void callsWithoutProtocolCommandAnswer261() {
		// Each of these calls answers 261 instead of 0.
		assertEquals(261, sdk.lc_devReboot(handle));
		assertEquals(261, sdk.lc_led(handle, 1, 1));
		assertEquals(261, sdk.lc_setANT(handle, (byte) 1));
		assertEquals(261, sdk.lc_findTypeB(handle, new byte[8], new byte[8]));
	}

	@Test
	public void longFramesTravelBothWays() {
		byte[] data = new byte[60];
		for (int i = 0; i < data.length; i++) {
			// i * 3 + 128 makes bytes with the high bit set, for example i = 0 gives (byte) -128,
			// so they must survive the round trip.
			data[i] = (byte) (i * 3 + 128);
		}
		// Written at flash offset 100 and read back from the same place.
		assertEquals(0, sdk.lc_swr_flash(handle, 100, 60, data));
		byte[] back = new byte[60];
		assertEquals(0, sdk.lc_srd_flash(handle, 100, 60, back));
		assertArrayEquals(data, back);
	}

	@Test
	public void mifareCardIsAuthenticatedWrittenReadAndValued() {
		reader.place(new LcReader.Card(0x400, 0x08, "A1B2C3D4").mifare(64));
		byte[] uid = new byte[10];
		byte[] uidLength = new byte[1];
		int[] atq = new int[1];
		byte[] sak = new byte[1];
		assertEquals(0, sdk.lc_card(handle, (byte) 0, uid, uidLength, atq, sak));
		// ATQ 0x400 and SAK 0x08 come back exactly as the card was built.
		assertEquals(0x400, atq[0]);
		assertEquals(8, sak[0]);
		assertArrayEquals(LcReader.hex("A1B2C3D4"), Arrays.copyOf(uid, uidLength[0]));
		byte[] block = LcReader.hex("00112233445566778899AABBCCDDEEFF");
		assertEquals(0, sdk.lc_authentication(handle, (byte) 0, (byte) 4, KEY));
		assertEquals(0, sdk.lc_write(handle, (byte) 5, block));
		byte[] read = new byte[16];
		assertEquals(0, sdk.lc_read(handle, (byte) 5, read));
		assertArrayEquals(block, read);
		// The convenient calls carry the key themselves and need no earlier lc_authentication.
		assertEquals(0, sdk.lc_write_convenient(handle, (byte) 1, (byte) 8, KEY, block));
		assertEquals(0, sdk.lc_read_convenient(handle, (byte) 0, (byte) 8, KEY, read));
		assertArrayEquals(block, read);
		int[] value = new int[1];
		assertEquals(0, sdk.lc_initval(handle, (byte) 9, 100));
		assertEquals(0, sdk.lc_increment(handle, (byte) 9, 50));
		assertEquals(0, sdk.lc_decrement(handle, (byte) 9, 30));
		assertEquals(0, sdk.lc_readval(handle, (byte) 9, value));
		// Value block 9: 100 + 50 - 30 = 120.
		assertEquals(120, value[0]);
		byte[] newKey = LcReader.hex("A0A1A2A3A4A5");
		// After the key update, KEY is refused for 9 and newKey is accepted.
		assertEquals(0, sdk.lc_updateKey(handle, (byte) 2, newKey, LcReader.hex("FF078069"), KEY));
		assertEquals(protocol.ERR_AUTHEN_CLS, sdk.lc_authentication(handle, (byte) 0, (byte) 9, KEY));
		assertEquals(0, sdk.lc_authentication(handle, (byte) 0, (byte) 9, newKey));
		assertEquals(0, sdk.lc_halt(handle));
		// A halted card is not found with request mode 0 but is found with mode 1.
		assertEquals(protocol.ERR_FIND_NO_CARD, sdk.lc_card(handle, (byte) 0, uid, uidLength, atq, sak));
		assertEquals(0, sdk.lc_card(handle, (byte) 1, uid, uidLength, atq, sak));
	}

	@Test
	public void mifareErrorPaths() {
		byte[] read = new byte[16];
		// With no card, reading reports no card; with a card but no authentication, reading fails
		// with a read error instead.
		assertEquals(protocol.ERR_FIND_NO_CARD, sdk.lc_read(handle, (byte) 4, read));
		reader.place(new LcReader.Card(0x400, 0x08, "A1B2C3D4").mifare(64));
		assertEquals(protocol.ERR_READ_CARD, sdk.lc_read(handle, (byte) 4, read));
		// A wrong key fails authentication and leaves the block unreadable.
		assertEquals(protocol.ERR_AUTHEN_CLS, sdk.lc_authentication(handle, (byte) 0, (byte) 4, new byte[6]));
		assertEquals(protocol.ERR_READ_CARD, sdk.lc_read(handle, (byte) 4, read));
		assertEquals(0, sdk.lc_authentication(handle, (byte) 0, (byte) 4, KEY));
		// Block 4 was never initialised as a value, so increment reports an invalid value.
		assertEquals(protocol.ERR_IVALID_VALUE, sdk.lc_increment(handle, (byte) 4, 1));
		// Sector numbers beyond this card, including 200, which is negative as a byte, both give
		// 0x0202.
		assertEquals(0x0202, sdk.lc_updateKey(handle, (byte) 40, KEY, new byte[4], KEY));
		assertEquals(0x0202, sdk.lc_updateKey(handle, (byte) 200, KEY, new byte[4], KEY));
	}

	/**
	 * Places the card and returns the type byte from a mode 1 request-and-identify; the UID,
	 * length and SAK outputs are thrown away.
	 */
	private byte identify(LcReader.Card card) {
		reader.place(card);
		byte[] type = new byte[1];
		assertEquals(0, sdk.lc_requestAndIdentifyTypeA(handle, (byte) 1, new byte[10], new byte[1], type, new byte[1]));
		return type[0];
	}

	@Test
	public void typeACardsAreClassified() {
		// Classification follows ATQ, SAK, UID length and card contents: 1K and 4K differ in ATQ
		// and size, DESFire has a seven-byte UID with SAK 0x20, a card with ATS is 14443-4, and
		// NTAG 213 and 210 differ only in page count, 45 against 20.
		assertEquals(Function_comPro.NFC_TYPE_MFCLS_1K, identify(new LcReader.Card(0x400, 0x08, "01020304").mifare(64)));
		assertEquals(Function_comPro.NFC_TYPE_MFCLS_4K, identify(new LcReader.Card(0x4200, 0x08, "01020304").mifare(256)));
		assertEquals(Function_comPro.NFC_TYPE_MF_DESFIRE, identify(new LcReader.Card(0x4403, 0x20, "01020304050607")));
		assertEquals(Function_comPro.NFC_TYPE_14443_4, identify(new LcReader.Card(0x0084, 0x20, "01020304").cpu("0578807002")));
		assertEquals(Function_comPro.NFC_TYPE_NTAG213, identify(new LcReader.Card(0x4400, 0x00, "04112233445566").ntag(45)));
		assertEquals(Function_comPro.NFC_TYPE_NTAG210, identify(new LcReader.Card(0x4400, 0x00, "04112233445566").ntag(20)));
		int[] atq = new int[1];
		sdk.lc_card(handle, (byte) 0, new byte[10], new byte[1], atq, new byte[1]);
		// lc_card returns the ATQ unchanged, first of the last NTAG placed, then of a bare 0x0084
		// card.
		assertEquals(0x4400, atq[0]);
		reader.place(new LcReader.Card(0x0084, 0x20, "01020304"));
		sdk.lc_card(handle, (byte) 0, new byte[10], new byte[1], atq, new byte[1]);
		assertEquals(0x0084, atq[0]);
	}

	@Test
	public void ntagPagesAreReadWrittenAndExchanged() {
		reader.place(new LcReader.Card(0x4400, 0x00, "04112233445566").ntag(45));
		assertEquals(0, sdk.lc_write_NTag(handle, (byte) 4, new byte[] {1, 2, 3, 4}));
		byte[] pages = new byte[16];
		// A read returns 16 bytes, four pages, starting at the written page 4.
		assertEquals(0, sdk.lc_read_NTag(handle, (byte) 4, pages));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, Arrays.copyOf(pages, 4));
		byte[] length = new byte[1];
		byte[] answer = new byte[16];
		// Raw command 0x30 with page 4 returns the same 16 bytes, with first byte 1 as written.
		assertEquals(0, sdk.lc_rawExchange(handle, (byte) 2, new byte[] {0x30, 4}, length, answer));
		assertEquals(16, length[0]);
		assertEquals(1, answer[0]);
		// Page 45 is past the last page of a 45-page tag, which are numbered 0 to 44.
		assertEquals(protocol.ERR_READ_CARD, sdk.lc_read_NTag(handle, (byte) 45, pages));
	}

	@Test
	public void cpuCardIsResetAndAnswersApdu() {
		reader.place(new LcReader.Card(0x400, 0x28, "01020304").cpu("0578807002").answer("0084000008", "11223344556677889000"));
		char[] length = new char[1];
		char[] answer = new char[64];
		// Reset returns the card's five ATS bytes.
		assertEquals(0, sdk.lc_pro_reset(handle, length, answer));
		assertEquals(5, length[0]);
		assertEquals(0x78, answer[1]);
		char[] apdu = {0x00, 0x84, 0x00, 0x00, 0x08};
		// The simulator matches the 5-byte APDU, and its 10-byte answer, ending 90 00, comes back.
		assertEquals(0, sdk.lc_pro_commandlink(handle, (short) 5, apdu, length, answer, (short) 9, (short) 52));
		assertEquals(10, length[0]);
		assertEquals(0x90, answer[8]);
	}

	@Test
	public void iso15693TagIsFoundWrittenAndRead() {
		String uid = "E004010012345678";
		reader.tag = new LcReader.Tag15693(uid, 28);
		byte[] found = new byte[16];
		byte[] foundLength = new byte[1];
		assertEquals(0, sdk.lc_find15693(handle, (byte) 0x26, found, foundLength));
		// The 16-hex-digit UID is 8 bytes.
		assertEquals(8, foundLength[0]);
		byte[] id = Arrays.copyOf(found, 8);
		assertArrayEquals(LcReader.hex(uid), id);
		byte[] six = new byte[24];
		for (int i = 0; i < six.length; i++) {
			six[i] = (byte) (i + 1);
		}
		// Six blocks of four bytes each, starting at block 2, so 24 bytes.
		assertEquals(0, sdk.lc_15693_writeBlock(handle, id, (byte) 2, (byte) 6, (byte) 24, six));
		assertEquals(0, sdk.lc_15693_writeBlock(handle, id, (byte) 10, (byte) 1, (byte) 4, new byte[] {9, 9, 9, 9}));
		byte[] length = new byte[1];
		byte[] data = new byte[32];
		assertEquals(0, sdk.lc_15693_readBlock(handle, id, (byte) 2, (byte) 6, length, data));
		assertArrayEquals(six, Arrays.copyOf(data, 24));
		assertEquals(0, sdk.lc_15693_readBlock(handle, id, (byte) 10, (byte) 1, length, data));
		assertEquals(9, data[0]);
		// A read of zero blocks is refused with 514.
		assertEquals(514, sdk.lc_15693_readBlock(handle, id, (byte) 2, (byte) 0, length, data));
		assertEquals(0, sdk.lc_15693_lock_block(handle, id, (byte) 10));
		// Block 10 is locked, so it can no longer be written.
		assertEquals(protocol.ERR_WRITE_CARD, sdk.lc_15693_writeBlock(handle, id, (byte) 10, (byte) 1, (byte) 4, six));
		assertEquals(0, sdk.lc_15693_get_securityInfo(handle, id, (byte) 9, (byte) 2, length, data));
		// Security info for blocks 9 and 10: 9 is unlocked (0) and 10 is locked (1).
		assertArrayEquals(new byte[] {0, 1}, Arrays.copyOf(data, 2));
		assertEquals(0, sdk.lc_15693_write_afi(handle, id, (byte) 0x33));
		assertEquals(0, sdk.lc_15693_write_dsfid(handle, id, (byte) 0x44));
		assertEquals(0, sdk.lc_15693_lock_afi(handle, id));
		assertEquals(0, sdk.lc_15693_lock_dsfid(handle, id));
		// Once locked, the AFI can no longer be written.
		assertEquals(protocol.ERR_WRITE_CARD, sdk.lc_15693_write_afi(handle, id, (byte) 1));
		assertEquals(0, sdk.lc_15693_get_systemInfo(handle, id, length, data));
		// System info bytes 9 to 11 hold DSFID 0x44, AFI 0x33 and 27, which is the 28 blocks minus
		// one.
		assertArrayEquals(new byte[] {0x44, 0x33, 27}, Arrays.copyOfRange(data, 9, 12));
		assertEquals(0, sdk.lc_15693set_password(handle, id, (byte) 4, new byte[4]));
		assertEquals(0, sdk.lc_15693_write_password(handle, id, (byte) 4, new byte[] {1, 2, 3, 4}));
		// After password 1, 2, 3, 4 is written into slot 4, the earlier password is refused and
		// the new one is accepted.
		assertEquals(protocol.ERR_AUTHEN_CLS, sdk.lc_15693set_password(handle, id, (byte) 4, new byte[4]));
		assertEquals(0, sdk.lc_15693set_password(handle, id, (byte) 4, new byte[] {1, 2, 3, 4}));
		assertEquals(0, sdk.lc_15693_protect_page(handle, id, (byte) 8, (byte) 3));
		// The simulator records protection level 3 for page 8.
		assertEquals(Integer.valueOf(3), reader.tag.pageProtection.get(8));
		assertEquals(0, sdk.lc_15693_icode_64bitProtect(handle, id));
		int[] customLength = new int[1];
		assertEquals(0, sdk.lc_15693_command_custom(handle, (byte) 0, (byte) 0xb2, id, 0, new byte[0], customLength, data));
		assertEquals(2, customLength[0]);
		assertEquals(0, sdk.lc_15693_select_uid(handle, id));
		assertEquals(0, sdk.lc_15693_stay_quiet(handle, id));
		// A tag told to stay quiet no longer answers the inventory until it is reset to ready.
		assertEquals(protocol.ERR_FIND_NO_CARD, sdk.lc_find15693(handle, (byte) 0x26, found, foundLength));
		assertEquals(0, sdk.lc_15693_reset_to_ready(handle, id));
		assertEquals(0, sdk.lc_find15693(handle, (byte) 0x26, found, foundLength));
	}

	@Test
	public void contactSlotAnswersAtrAndApdu() {
		LcReader.Contact contact = new LcReader.Contact("3B6800000073C84013009000");
		contact.apdu.put("0084000004", "A1B2C3D49000");
		reader.slots.put(1, contact);
		byte[] state = new byte[1];
		assertEquals(0, sdk.lc_iccGetCardState(handle, (short) 1, state));
		// Slot 1 holds a card (state 1); slot 2 is empty (state 0).
		assertEquals(1, state[0]);
		assertEquals(0, sdk.lc_iccGetCardState(handle, (short) 2, state));
		assertEquals(0, state[0]);
		byte[] atr = new byte[32];
		byte[] atrLength = new byte[1];
		assertEquals(0, sdk.lc_iccGetATR(handle, (short) 1, atr, atrLength));
		// 24 hex digits of ATR make 12 bytes.
		assertEquals(12, atrLength[0]);
		int[] length = new int[1];
		byte[] answer = new byte[32];
		byte[] apdu = LcReader.hex("0084000004");
		assertEquals(0, sdk.lc_icc_APDU(handle, (short) 1, 5, apdu, length, answer));
		assertArrayEquals(LcReader.hex("A1B2C3D49000"), Arrays.copyOf(answer, length[0]));
		assertEquals(0, sdk.lc_icc_ReadMem(handle, (short) 1, 5, apdu, length, answer));
		// ReadMem sends the same APDU and gets the same six-byte answer.
		assertEquals(6, length[0]);
		// Asking for the ATR of the empty slot reports no card.
		assertEquals(protocol.ERR_FIND_NO_CARD, sdk.lc_iccGetATR(handle, (short) 2, atr, atrLength));
	}
}
