/*
 * Converts byte arrays to hexadecimal text, two lowercase digits per byte with optional
 * upper-casing, and parses hex text, with or without a "0x" prefix, back into bytes.
 */
package com.welratro.edc.utils;

public class HexCodec {

    public static String toHex(byte[] array) {
        return toHex(array, false);
    }

    /**
     * length is clamped so the loop stops at the array's end. For example, a 4-byte array with
     * offset 1 and length 10 gives 3 bytes. Negative values are not checked.
     */
    public static final String toHex(byte[] array, int offset, int length, boolean upperCase) {
        StringBuffer buf = new StringBuffer();
        if (offset + length > array.length) {
            length = array.length - offset;
        }
        for (int i = offset; i < offset + length; i++) {
            int v = array[i];
            appendHexByte(v, buf);
        }
        return upperCase ? buf.toString().toUpperCase() : buf.toString();
    }

    public static final String toHex(byte[] array, boolean upperCase) {
        return toHex(array, 0, array.length, upperCase);
    }

    private static final void appendHexByte(int v, StringBuffer buf) {
        // Masking with 0xff undoes sign extension: byte -1 gives "ff". A single digit is padded,
        // so 10 gives "0a".
        String tmp = Integer.toHexString(v & 0xff);
        if (tmp.length() < 2) {
            buf.append('0');
        }
        buf.append(tmp);
    }

    public static final byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() == 0 || hex.equals("0x")) {
            return new byte[0];
        }
        if (hex.startsWith("0x")) {
            hex = hex.substring(2);
        }
        // An odd-length string drops its last character, since the length is halved with
        // truncation: "abc" gives one byte, 0xab. Any non-hex pair throws NumberFormatException.
        byte[] binary = new byte[hex.length() / 2];
        for (int i = 0; i < binary.length; i++) {
            String hexNumber = hex.substring(2 * i, 2 * i + 2);
            binary[i] = (byte) (Integer.parseInt(hexNumber, 16) & 0xff);
        }
        return binary;
    }
}
