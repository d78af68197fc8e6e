/*
 * Builds ESC/POS byte commands to send raw to a receipt printer: reset, bold on, underline off,
 * and line feeds.
 */
package com.baidu.idl.main.facesdk.paymentlibrary.utils;

import java.util.Arrays;

/** ESC/POS printer commands. */
public class ESCUtil {
    private static final byte ESC = 0x1B;
    private static final byte LF = 0x0A;

    public static byte[] init_printer() {
        return new byte[]{ESC, '@'};
    }

    public static byte[] boldOn() {
        return new byte[]{ESC, 'E', 1};
    }

    public static byte[] underlineOff() {
        return new byte[]{ESC, '-', 0};
    }

    /**
     * Returns lineNum line feeds; zero gives an empty array, and a negative count throws.
     */
    public static byte[] nextLine(int lineNum) {
        byte[] lines = new byte[lineNum];
        Arrays.fill(lines, LF);
        return lines;
    }
}
