package devices;

import Lib.LCReader.comPro.protocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the LC NFC reader (a device, which can't be attached here). It takes 32-byte request
 * packets, checks and answers frames as the reader does, and keeps what it is told; what it
 * answers comes from what was written to it or placed in its field. ShadowReaderConnection lets it
 * answer over USB, BluetoothReader over a Bluetooth socket.
 */
public class LcReader {
	public static final int PACKET = 32;
	private static final int OK = 0;

	public String version = "LC NFC READER V1.0";
	public final byte[] flash = new byte[256];
	private byte[] address = new byte[4];
	public byte[] baudRate = {};
	public byte[] password = {};
	private byte[] readOnlyPara = {};
	private byte[] appendData = {};
	private byte[] identifyPara = {};
	private byte[] autoReportType = new byte[3];
	private byte readerMode;
	public int beeps;
	public int rfResets;
	/** The Type A card in the field, the ISO 15693 tag, and the cards in the contact slots. */
	public Card card;
	public Tag15693 tag;
	public final Map<Integer, Contact> slots = new HashMap<>();

	private final ArrayDeque<byte[]> out = new ArrayDeque<>();
	private final ArrayDeque<byte[]> pending = new ArrayDeque<>();
	private byte[] request;
	private int received;

	/** Places a card in the field; in auto mode the reader reports its UID by itself. */
	public synchronized void place(Card newCard) {
		card = newCard;
		if (readerMode != 0 && newCard != null) {
			out.add(Arrays.copyOf(newCard.uid, PACKET));
		}
	}

	/** The next packet the host may read, or null. */
	public synchronized byte[] read() {
		return out.poll();
	}

	/** Takes one request packet from the host. */
	public synchronized void write(byte[] packet) {
		if (request == null) {
			if (u16(packet, 6) == protocol.COMPRO_MULTY_NEXT) {
				out.clear();
				if (!pending.isEmpty()) {
					out.add(pending.poll());
				}
				return;
			}
			out.clear();
			pending.clear();
			request = new byte[u16(packet, 2) + 5];
			received = 0;
		}
		int n = Math.min(PACKET, request.length - received);
		System.arraycopy(packet, 0, request, received, n);
		received += n;
		if (received < request.length) {
			out.add(new byte[PACKET]);
			return;
		}
		byte[] frame = request;
		request = null;
		reply(frame);
	}

	private void reply(byte[] frame) {
		int n = frame.length - 9;
		byte check = 0;
		for (int i = 1; i < 8 + n; i++) {
			check ^= frame[i];
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int status = check != frame[8 + n] ? protocol.ERR_TRANS_INVALID_RCC
				: answer(u16(frame, 6), Arrays.copyOfRange(frame, 8, 8 + n), data);
		byte[] body = data.toByteArray();
		byte[] reply = new byte[10 + body.length];
		reply[0] = (byte) 0xaa;
		reply[1] = frame[1];
		reply[2] = (byte) (body.length + 5);
		reply[3] = (byte) ((body.length + 5) >> 8);
		reply[6] = frame[6];
		reply[7] = frame[7];
		reply[8] = (byte) status;
		System.arraycopy(body, 0, reply, 9, body.length);
		for (int i = 1; i < reply.length - 1; i++) {
			reply[reply.length - 1] ^= reply[i];
		}
		for (int at = 0; at < reply.length; at += PACKET) {
			(at == 0 ? out : pending).add(Arrays.copyOf(Arrays.copyOfRange(reply, at, Math.min(reply.length, at + PACKET)), PACKET));
		}
	}

	static int u16(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
	}

	private int answer(int cmd, byte[] d, ByteArrayOutputStream reply) {
		switch (cmd) {
		case protocol.COMPRO_GETVER:
			reply.writeBytes(version.getBytes());
			return OK;
		case protocol.COMPRO_GET_MAXUSER_MEMSIZE:
			reply.writeBytes(new byte[] {0, 0, (byte) (flash.length >> 8), (byte) flash.length});
			return OK;
		case protocol.COMPRO_RFLASH:
			if ((d[1] & 0xff) + (d[0] & 0xff) > flash.length) {
				return protocol.ERR_IVALID_USER_DATA;
			}
			reply.write(flash, d[1] & 0xff, d[0] & 0xff);
			return OK;
		case protocol.COMPRO_WFLASH:
			if ((d[1] & 0xff) + (d[0] & 0xff) > flash.length) {
				return protocol.ERR_IVALID_USER_DATA;
			}
			System.arraycopy(d, 2, flash, d[1] & 0xff, d[0] & 0xff);
			return OK;
		case protocol.COMPRO_SET_ADDR:
			address = d;
			return OK;
		case protocol.COMPRO_GET_ADDR:
			reply.writeBytes(address);
			return OK;
		case 7: // baud rate
			baudRate = d;
			return OK;
		case protocol.CMD_SET_DEVPWD:
			password = Arrays.copyOfRange(d, 2, 2 + d[1]);
			return OK;
		case protocol.SETROPARA:
			readOnlyPara = d;
			return OK;
		case protocol.GETROPARA:
			reply.writeBytes(readOnlyPara);
			return OK;
		case protocol.SET_APPEND_DATA:
			appendData = d;
			return OK;
		case protocol.GET_APPEND_DATA:
			reply.writeBytes(appendData);
			return OK;
		case protocol.COMPRO_SET_DATATYPE_AUTOREP:
			autoReportType = d;
			return OK;
		case protocol.COMPRO_GET_DATATYPE_AUTOREP:
			reply.writeBytes(autoReportType);
			return OK;
		case protocol.CMD_SET_IDTOBJ_RESP:
			identifyPara = d;
			return OK;
		case protocol.CMD_GET_IDTOBJ_RESP:
			reply.writeBytes(identifyPara);
			return OK;
		case protocol.COMPRO_READER_MODE:
			readerMode = d[0];
			return OK;
		case protocol.GET_READER_MODE:
			reply.write(readerMode);
			return OK;
		case protocol.COMPRO_BEEP:
			beeps++;
			return OK;
		case protocol.COMPRO_RF_RST:
			rfResets++;
			// An RF reset clears only the Type A card's halt and authentication here, and the ISO
			// 15693 tag keeps its quiet flag; under ISO 15693, a tag that loses the field falls
			// back to the ready state, quiet ones included.
			if (card != null) {
				card.halted = false;
				card.authSector = -1;
			}
			return OK;
		case protocol.CMD_15693_REQ:
			if (tag == null || tag.quiet) {
				return protocol.ERR_FIND_NO_CARD;
			}
			reply.writeBytes(tag.uid);
			return OK;
		case protocol.CMD_15693_EXCH_COMMOM:
			return tag15693(d[0] & 0xff, Arrays.copyOfRange(d, 1, 9), Arrays.copyOfRange(d, 9, d.length), reply);
		case protocol.CMD_15693_EXCH_CUSTOM:
			return tag15693(d[1] & 0xff, Arrays.copyOfRange(d, 2, 10), Arrays.copyOfRange(d, 10, d.length), reply);
		case protocol.CMD_ICC_GET_CARDST:
			reply.write(slots.containsKey(d[0] & 0xff) ? 1 : 0);
			return OK;
		case protocol.CMD_ICC_GET_ATR:
		case protocol.CMD_ICC_APDU:
			Contact contact = slots.get(d[0] & 0xff);
			if (contact == null) {
				return protocol.ERR_FIND_NO_CARD;
			}
			reply.writeBytes(cmd == protocol.CMD_ICC_GET_ATR ? contact.atr
					: answerApdu(contact.apdu, Arrays.copyOfRange(d, 1, d.length)));
			return OK;
		default:
			return typeA(cmd, d, reply);
		}
	}

	private int typeA(int cmd, byte[] d, ByteArrayOutputStream reply) {
		switch (cmd) {
		case protocol.COMPRO_REQUEST:
		case protocol.COMPRO_M1AUTHENPASS:
		case protocol.COMPRO_M1READ:
		case protocol.COMPRO_M1WRITE:
		case protocol.COMPRO_HALT:
		case protocol.COMPRO_M1READ_CONV:
		case protocol.COMPRO_M1WRITE_CONV:
		case protocol.COMPRO_INITVAL:
		case protocol.COMPRO_INCREMENT:
		case protocol.COMPRO_DECREMENT:
		case protocol.COMPRO_READVAL:
		case protocol.COMPRO_READ_TAG:
		case protocol.COMPRO_WRITE_TAG:
		case protocol.CMD_RAW_EXC:
		case protocol.COMPRO_CLCPU_ATR:
		case protocol.COMPRO_CLCPU_APDU:
			if (card == null || card.halted && !(cmd == protocol.COMPRO_REQUEST && d[0] == 0x52)) {
				return protocol.ERR_FIND_NO_CARD;
			}
			return card.answer(cmd, d, reply);
		default:
			return protocol.ERR_TRANS_INVALID_CMD;
		}
	}

	static byte[] answerApdu(Map<String, String> answers, byte[] apdu) {
		return hex(answers.getOrDefault(hex(apdu), "6D00"));
	}

	public static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02X", b));
		}
		return text.toString();
	}

	public static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private int tag15693(int cmd, byte[] uid, byte[] d, ByteArrayOutputStream reply) {
		if (tag == null || !Arrays.equals(uid, tag.uid)) {
			return protocol.ERR_FIND_NO_CARD;
		}
		return tag.answer(cmd, d, reply);
	}

	/** A Type A card: Mifare Classic blocks, NTAG pages and a CPU part, as it is made. */
	public static class Card {
		final int atq;
		final byte sak;
		final byte[] uid;
		public byte[][] blocks;
		public byte[][] pages;
		byte[] ats;
		public final Map<String, String> apdu = new HashMap<>();
		boolean halted;
		int authSector = -1;

		/** atq as the SDK reads it: 0x0400 is sent as 00 04. */
		public Card(int atq, int sak, String uid) {
			this.atq = atq;
			this.sak = (byte) sak;
			this.uid = hex(uid);
		}

		/** Mifare Classic memory; every trailer holds key A and key B FFFFFFFFFFFF. */
		public Card mifare(int blockCount) {
			blocks = new byte[blockCount][16];
			for (int b = 0; b < blockCount; b++) {
				if (trailer(b) == b) {
					blocks[b] = hex("FFFFFFFFFFFFFF078069FFFFFFFFFFFF");
				}
			}
			return this;
		}

		public Card ntag(int pageCount) {
			pages = new byte[pageCount][4];
			return this;
		}

		public Card cpu(String atsHex) {
			ats = hex(atsHex);
			return this;
		}

		public Card answer(String apduHex, String replyHex) {
			apdu.put(apduHex, replyHex);
			return this;
		}

		static int sector(int block) {
			return block < 128 ? block / 4 : 32 + (block - 128) / 16;
		}

		static int trailer(int block) {
			return block < 128 ? block | 3 : block | 15;
		}

		int answer(int cmd, byte[] d, ByteArrayOutputStream reply) {
			switch (cmd) {
			case protocol.COMPRO_REQUEST:
				halted = false;
				reply.write(atq);
				reply.write(atq >> 8);
				reply.write(sak);
				reply.writeBytes(uid);
				return OK;
			case protocol.COMPRO_HALT:
				halted = true;
				authSector = -1;
				return OK;
			case protocol.COMPRO_M1AUTHENPASS:
				return authenticate(d[0], d[1] & 0xff, Arrays.copyOfRange(d, 2, 8));
			case protocol.COMPRO_M1READ_CONV:
				int error = authenticate(d[0], d[1] & 0xff, Arrays.copyOfRange(d, 3, 9));
				return error != OK ? error : answer(protocol.COMPRO_M1READ, new byte[] {d[1]}, reply);
			case protocol.COMPRO_M1WRITE_CONV:
				error = authenticate(d[0], d[1] & 0xff, Arrays.copyOfRange(d, 2, 8));
				byte[] write = new byte[17];
				write[0] = d[1];
				System.arraycopy(d, 8, write, 1, 16);
				return error != OK ? error : answer(protocol.COMPRO_M1WRITE, write, reply);
			case protocol.COMPRO_READ_TAG:
				return readPages(d[0] & 0xff, reply);
			case protocol.COMPRO_WRITE_TAG:
				// Any page in range can be written here, pages 0 and 1 included, and all pages
				// start at zero; an NTAG holds its UID in those first pages and does not let the
				// host overwrite pages 0 and 1.
				if (pages == null || (d[0] & 0xff) >= pages.length) {
					return protocol.ERR_WRITE_CARD;
				}
				pages[d[0] & 0xff] = Arrays.copyOfRange(d, 1, 5);
				return OK;
			case protocol.CMD_RAW_EXC:
				return raw(d, reply);
			case protocol.COMPRO_CLCPU_ATR:
				if (ats == null) {
					return protocol.ERR_RST_CTL_CARD;
				}
				reply.writeBytes(ats);
				return OK;
			case protocol.COMPRO_CLCPU_APDU:
				if (ats == null) {
					return protocol.ERR_CPUCARD_TRANS_TIMEOUT;
				}
				reply.writeBytes(answerApdu(apdu, Arrays.copyOfRange(d, 2, d.length)));
				return OK;
			default:
				return block(cmd, d, reply);
			}
		}

		private int authenticate(byte mode, int block, byte[] key) {
			authSector = -1;
			if (blocks == null || block >= blocks.length) {
				return protocol.ERR_AUTHEN_CLS;
			}
			// Only the six key bytes of the trailer are compared, and the access bits in bytes 6
			// to 9 are never applied. So once a sector is authenticated with either key, every
			// block in it can be read and written, trailer included. A Mifare Classic card
			// enforces those access conditions.
			int from = (mode & 1) == 0 ? 0 : 10;
			if (!Arrays.equals(key, Arrays.copyOfRange(blocks[trailer(block)], from, from + 6))) {
				return protocol.ERR_AUTHEN_CLS;
			}
			authSector = sector(block);
			return OK;
		}

		/** Read, write and value commands on an authenticated Mifare block. */
		private int block(int cmd, byte[] d, ByteArrayOutputStream reply) {
			int block = d[0] & 0xff;
			boolean read = cmd == protocol.COMPRO_M1READ || cmd == protocol.COMPRO_READVAL;
			if (blocks == null || block >= blocks.length || authSector != sector(block)) {
				return read ? protocol.ERR_READ_CARD : protocol.ERR_WRITE_CARD;
			}
			byte[] data = blocks[block];
			if (cmd == protocol.COMPRO_M1READ) {
				// A trailer block reads back with its stored keys here, whereas a Mifare Classic
				// card never reveals key A and returns zeros in its place.
				reply.writeBytes(data);
				return OK;
			}
			if (cmd == protocol.COMPRO_M1WRITE) {
				blocks[block] = Arrays.copyOfRange(d, 1, 17);
				return OK;
			}
			int arg = d.length < 5 ? 0 : (d[1] & 0xff) | (d[2] & 0xff) << 8 | (d[3] & 0xff) << 16 | (d[4] & 0xff) << 24;
			int value = (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
			boolean valueBlock = value == ~((data[4] & 0xff) | (data[5] & 0xff) << 8 | (data[6] & 0xff) << 16 | (data[7] & 0xff) << 24);
			if (cmd != protocol.COMPRO_INITVAL && !valueBlock) {
				return protocol.ERR_IVALID_VALUE;
			}
			switch (cmd) {
			case protocol.COMPRO_READVAL:
				reply.writeBytes(Arrays.copyOf(data, 4));
				return OK;
			case protocol.COMPRO_INCREMENT:
				value += arg;
				break;
			case protocol.COMPRO_DECREMENT:
				value -= arg;
				break;
			default:
				value = arg;
			}
			for (int i = 0; i < 4; i++) {
				data[i] = data[i + 8] = (byte) (value >> 8 * i);
				data[i + 4] = (byte) ~(value >> 8 * i);
			}
			data[12] = data[14] = (byte) block;
			data[13] = data[15] = (byte) ~block;
			return OK;
		}

		private int readPages(int page, ByteArrayOutputStream reply) {
			if (pages == null || page >= pages.length) {
				return protocol.ERR_READ_CARD;
			}
			for (int i = 0; i < 4; i++) {
				reply.writeBytes(pages[(page + i) % pages.length]);
			}
			return OK;
		}

		/** GET_VERSION (its storage size from the page count) and READ, as an NTAG answers them. */
		private int raw(byte[] d, ByteArrayOutputStream reply) {
			if (pages == null || d.length == 0) {
				return protocol.ERR_RF_CMD_EXE;
			}
			if (d[0] == 0x30 && d.length > 1) {
				return readPages(d[1] & 0xff, reply);
			}
			if (d[0] != 0x60) {
				return protocol.ERR_RF_CMD_EXE;
			}
			int userBytes = (pages.length - 9) * 4;
			reply.writeBytes(new byte[] {0, 4, 4, 2, 1, 0, (byte) (2 * (31 - Integer.numberOfLeadingZeros(userBytes)) + 1), 3});
			return OK;
		}
	}

	/** An ISO 15693 tag with 4-byte blocks. */
	public static class Tag15693 {
		final byte[] uid;
		public final byte[][] blocks;
		final boolean[] locked;
		public byte afi;
		public byte dsfid;
		boolean afiLocked;
		boolean dsfidLocked;
		boolean quiet;
		public boolean protect64;
		public final Map<Integer, Integer> pageProtection = new HashMap<>();
		public final Map<Integer, byte[]> passwords = new HashMap<>();
		final Set<Integer> opened = new HashSet<>();
		private final byte[] random = new byte[2];

		public Tag15693(String uid, int blockCount) {
			this.uid = hex(uid);
			blocks = new byte[blockCount][4];
			locked = new boolean[blockCount];
		}

		int answer(int cmd, byte[] d, ByteArrayOutputStream reply) {
			int block = d.length > 0 ? d[0] & 0xff : 0;
			int count = cmd == ISO_READ_MULTIPLE || cmd == ISO_WRITE_MULTIPLE || cmd == ISO_SECURITY ? d[1] & 0xff : 1;
			if (block + count > blocks.length && (cmd >= 0x20 && cmd <= 0x24 || cmd == ISO_SECURITY)) {
				return cmd == ISO_READ_SINGLE || cmd == ISO_READ_MULTIPLE ? protocol.ERR_READ_CARD : protocol.ERR_WRITE_CARD;
			}
			switch (cmd) {
			case protocol.ISO15693_STAY_QUIET:
				quiet = true;
				return OK;
			// Select changes no state in this stub: it neither marks the tag selected nor clears
			// quiet. Under ISO 15693, Select moves a tag, a quiet one included, into the selected
			// state.
			case protocol.ISO15693_SELECT:
				return OK;
			case protocol.ISO15693_RESET_TO_READY:
				quiet = false;
				return OK;
			case ISO_READ_SINGLE:
			case ISO_READ_MULTIPLE:
				for (int i = 0; i < count; i++) {
					reply.writeBytes(blocks[block + i]);
				}
				return OK;
			case ISO_WRITE_SINGLE:
			case ISO_WRITE_MULTIPLE:
				int from = cmd == ISO_WRITE_SINGLE ? 1 : 2;
				for (int i = 0; i < count; i++) {
					if (locked[block + i]) {
						return protocol.ERR_WRITE_CARD;
					}
				}
				for (int i = 0; i < count; i++) {
					blocks[block + i] = Arrays.copyOfRange(d, from + 4 * i, from + 4 * i + 4);
				}
				return OK;
			case protocol.ISO15693_LOCK_BLOCK:
				locked[block] = true;
				return OK;
			case protocol.ISO15693_WRITE_AFI:
				if (afiLocked) {
					return protocol.ERR_WRITE_CARD;
				}
				afi = d[0];
				return OK;
			case protocol.ISO15693_LOCK_AFI:
				afiLocked = true;
				return OK;
			case protocol.ISO15693_WRITE_DSFID:
				if (dsfidLocked) {
					return protocol.ERR_WRITE_CARD;
				}
				dsfid = d[0];
				return OK;
			case protocol.ISO15693_LOCK_DSFID:
				dsfidLocked = true;
				return OK;
			case protocol.ISO15693_GET_SYSTEM_INFO:
				// The info flags 0x0f announce DSFID, AFI, memory size and an IC reference. ISO
				// 15693 places the IC reference byte after the two memory-size bytes, but this
				// stub writes none.
				reply.write(0x0f);
				reply.writeBytes(uid);
				reply.writeBytes(new byte[] {dsfid, afi, (byte) (blocks.length - 1), 3});
				return OK;
			case ISO_SECURITY:
				for (int i = 0; i < count; i++) {
					reply.write(locked[block + i] ? 1 : 0);
				}
				return OK;
			case protocol.ISO15693_GET_RANDDOM:
				new Random().nextBytes(random);
				reply.writeBytes(random);
				return OK;
			case protocol.ISO15693_SET_PASS:
				byte[] given = new byte[4];
				for (int i = 0; i < 4; i++) {
					given[i] = (byte) (d[1 + i] ^ random[i % 2]);
				}
				if (!Arrays.equals(given, passwords.getOrDefault(block, new byte[4]))) {
					return protocol.ERR_AUTHEN_CLS;
				}
				opened.add(block);
				return OK;
			case protocol.ISO15693_WRITE_PASS:
				if (!opened.contains(block)) {
					return protocol.ERR_AUTHEN_CLS;
				}
				passwords.put(block, Arrays.copyOfRange(d, 1, 5));
				return OK;
			case protocol.ISO15693_PROTECT_64BIT:
				protect64 = true;
				return OK;
			case protocol.ISO15693_PROTECT_PAGE:
				pageProtection.put(block, d[1] & 0xff);
				return OK;
			default:
				return protocol.ERR_RF_CMD_EXE;
			}
		}
	}

	static final int ISO_READ_SINGLE = protocol.ISO15693_READ_SINGLE_BLOCK;
	static final int ISO_READ_MULTIPLE = protocol.ISO15693_READ_MULTIPLE_BLOCKS;
	static final int ISO_WRITE_SINGLE = protocol.ISO15693_WRITE_SINGLE_BLOCK;
	static final int ISO_WRITE_MULTIPLE = protocol.ISO15693_WRITE_MULTIPLE_BLOCKS;
	static final int ISO_SECURITY = protocol.ISO15693_GET_MULTIPLE_BLOCK_SECURITY;

	/** A card in a contact slot: its ATR and the APDU answers that the placer gives. */
	public static class Contact {
		final byte[] atr;
		public final Map<String, String> apdu = new HashMap<>();

		public Contact(String atrHex) {
			atr = hex(atrHex);
		}
	}
}
