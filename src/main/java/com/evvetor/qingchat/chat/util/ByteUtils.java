/*
 * Converts between Java primitives and byte arrays in big-endian order, with the most significant
 * byte at index 0, and adds string and byte helpers. Writers mask each shifted value with 0xff,
 * and readers mask each byte back to 0..255 before shifting, so sign extension never spills into
 * neighbouring bytes. Readers use only the leading 1, 2, 4 or 8 bytes, and a shorter array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.evvetor.qingchat.chat.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class ByteUtils {

    public static byte[] byteToBytes(byte res) {
        byte[] targets = new byte[1];
        targets[0] = (byte) (res & 0xff);
        return targets;
    }

    public static byte[] shortToBytes(short res) {
        byte[] targets = new byte[2];
        // Example: 0x1234 gives {0x12, 0x34}.
        targets[1] = (byte) (res & 0xff);
        targets[0] = (byte) ((res >> 8) & 0xff);
        return targets;
    }

    public static byte[] intToBytes(int res) {
        byte[] targets = new byte[4];
        // Example: 0x01020304 gives {1, 2, 3, 4}.
        targets[3] = (byte) (res & 0xff);
        targets[2] = (byte) ((res >> 8) & 0xff);
        targets[1] = (byte) ((res >> 16) & 0xff);
        targets[0] = (byte) ((res >> 24) & 0xff);
        return targets;
    }

    public static byte[] longToBytes(long res) {
        byte[] targets = new byte[8];
        targets[7] = (byte) (res & 0xff);
        targets[6] = (byte) ((res >> 8) & 0xff);
        targets[5] = (byte) ((res >> 16) & 0xff);
        targets[4] = (byte) ((res >> 24) & 0xff);
        targets[3] = (byte) ((res >> 32) & 0xff);
        targets[2] = (byte) ((res >> 40) & 0xff);
        targets[1] = (byte) ((res >> 48) & 0xff);
        targets[0] = (byte) ((res >> 56) & 0xff);
        return targets;
    }

    public static byte[] stringToBytes(String str) {
        // Uses the platform default charset, as bytesToString does when decoding.
        return str.getBytes();
    }

    public static byte[] intToTwoBytes(int res) {
        byte[] targets = new byte[2];
        // Only the low 16 bits are kept: 70000 (0x11170) gives {0x11, 0x70}, and the top 0x1 is
        // lost.
        targets[1] = (byte) (res & 0xff);
        targets[0] = (byte) ((res >> 8) & 0xff);
        return targets;
    }

    public static byte[] longToFourBytes(long res) {
        byte[] targets = new byte[4];
        // Keeps the low 32 bits; bytesToLong32 reads them back unsigned, so 4294967295L
        // round-trips through {ff, ff, ff, ff}.
        targets[3] = (byte) (res & 0xff);
        targets[2] = (byte) ((res >> 8) & 0xff);
        targets[1] = (byte) ((res >> 16) & 0xff);
        targets[0] = (byte) ((res >> 24) & 0xff);
        return targets;
    }

    public static byte[] toUnsignedBytes(byte[] results) {
        for (int i = 0; i < results.length; i++) {
            results[i] = (byte) ((results[i] >= 0 ? results[i] : results[i] + 256));
        }
        return results;
    }

    public static byte firstByte(byte[] bytes) {
        return (byte) (bytes[0] & 0xFF);
    }

    public static short firstByteToShort(byte[] bytes) {
        // Result is 0..255, e.g. byte 0xFF gives 255, not -1.
        return (short) (bytes[0] & 0xFF);
    }

    public static short bytesToShort(byte[] results) {
        // {0xFF, 0xFE} gives -2 here after the short cast, while bytesToInt16 gives 65534 for the
        // same bytes.
        return (short) (((results[0] & 0xff) << 8) | ((results[1] & 0xff) << 0));
    }

    public static int bytesToInt16(byte[] results) {
        return (((results[0] & 0xff) << 8) | ((results[1] & 0xff) << 0));
    }

    public static int bytesToInt(byte[] results) {

        // The result is negative whenever byte 0 is 0x80 or higher.
        return (((results[0] & 0xff) << 24) | ((results[1] & 0xff) << 16)
                | ((results[2] & 0xff) << 8) | ((results[3] & 0xff) << 0));
    }

    public static long bytesToLong32(byte[] results) {

        // The 0xffL masks force long arithmetic, so {0x80, 0, 0, 0} gives 2147483648 rather than a
        // negative int.
        return (((results[0] & 0xffL) << 24) | ((results[1] & 0xffL) << 16)
                | ((results[2] & 0xffL) << 8) | ((results[3] & 0xffL) << 0));
    }

    public static long bytesToLong(byte[] results) {

        return (((results[0] & 0xffL) << 56) | ((results[1] & 0xffL) << 48)
                | ((results[2] & 0xffL) << 40) | ((results[3] & 0xffL) << 32)
                | ((results[4] & 0xffL) << 24) | ((results[5] & 0xffL) << 16)
                | ((results[6] & 0xffL) << 8) | ((results[7] & 0xffL) << 0));
    }

    public static String bytesToString(byte[] results) {
        return new String(results);
    }

    public static byte[] stringToUtf8Bytes(String aString) throws UnsupportedEncodingException {
        byte[] bytes ;
        // Null or empty input gives an empty array.
        if(TextUtils.isEmpty(aString)){
            bytes = new byte[0];
        }else {
            bytes = aString.getBytes("UTF-8");
        }
        return bytes;

    }
}
