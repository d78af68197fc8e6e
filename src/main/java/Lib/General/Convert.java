package Lib.General;

/**
 * ASCII hex digits to byte values and back, one byte per char.
 */
public class Convert {
	/** Returned where a char is no hex digit. */
	public static final int ERR_NOT_HEX = -1;

	/** Turns length ASCII hex digits of sz into length / 2 byte values in hex. */
	public int asc2hex(char[] sz, char[] hex, int length) {
		for (int i = 0; i + 1 < length; i += 2) {
			int high = Character.digit(sz[i], 16);
			int low = Character.digit(sz[i + 1], 16);
			if (high < 0 || low < 0) {
				return ERR_NOT_HEX;
			}
			hex[i / 2] = (char) (high << 4 | low);
		}
		return 0;
	}

	/** Turns length byte values of hex into 2 * length upper-case digits in sz. */
	public int hex2asc(char[] hex, char[] sz, int length) {
		for (int i = 0; i < length; i++) {
			sz[2 * i] = Character.toUpperCase(Character.forDigit(hex[i] >> 4 & 0xf, 16));
			sz[2 * i + 1] = Character.toUpperCase(Character.forDigit(hex[i] & 0xf, 16));
		}
		return 0;
	}
}
