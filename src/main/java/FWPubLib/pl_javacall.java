package FWPubLib;

/**
 * Packs integers into chars and back, one byte per char. order 1 puts the least significant byte
 * first, order 0 the most significant byte first.
 */
public class pl_javacall {

	private static int shift(int index, int len, int order) {
		return 8 * (order == 1 ? index : len - 1 - index);
	}

	public static void ULToMultiByte(int value, char[] buf, int len, int order) {
		for (int i = 0; i < len; i++) {
			buf[i] = (char) ((value >>> shift(i, len, order)) & 0xff);
		}
	}

	/** Each char is taken as a byte, 0..255. */
	public static void MultiByteToUL(char[] buf, int len, int order, int[] out) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			value |= (buf[i] & 0xff) << shift(i, len, order);
		}
		out[0] = value;
	}
}
