package com.baidu.idl.main.facesdk.paymentlibrary.utils;

public class BytesUtil {
    /** Hex digits to bytes; spaces are ignored, and so is a last digit without its pair. */
    public static byte[] getBytesFromHexString(String hex) {
        String digits = hex.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Bytes to upper-case hex digits without spaces. */
    public static String getHexStringFromBytes(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
