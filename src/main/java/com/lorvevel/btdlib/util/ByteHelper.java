/*
 * Converts between ints and 4-byte little-endian arrays, encodes bytes as hex, adds little-endian
 * byte arrays and compares arrays element by element.
 */
package com.lorvevel.btdlib.util;

import com.google.common.io.BaseEncoding;
import com.google.common.primitives.Ints;

import org.apache.commons.lang3.ArrayUtils;

public class ByteHelper {
    public static int bytesToInt(byte[] bytes) {
        byte[] bs = new byte[4];
        // Only the first four bytes are read, and a shorter array makes arraycopy throw; reversing
        // gives the big-endian order Ints.fromByteArray expects, so {1,0,0,0} yields 1.
        System.arraycopy(bytes, 0, bs, 0, 4);
        ArrayUtils.reverse(bs);
        return Ints.fromByteArray(bs);

    }

    public static byte[] intToBytes(int addr) {
        byte[] b = Ints.toByteArray(addr);
        ArrayUtils.reverse(b);
        return b;
    }

    public static String toHex(byte[] bytes) {

        return BaseEncoding.base16().encode(bytes);
    }

    /**
     * Adds two little-endian numbers byte by byte; the final carry is dropped.
     */
    public static byte[] addLittleEndian(byte[] a, byte[] b) {
        byte[] result = new byte[a.length];
        int carry = 0;
        for (int i = 0; i < a.length; i++) {
            // Masking reads each byte as unsigned; b must be at least as long as a, and its extra
            // bytes are ignored.
            int aa = (0x00 << 8) | (a[i] & 0xFF);
            int bb = (0x00 << 8) | (b[i] & 0xFF);
            int cc = aa + bb + carry;
            // For example, 0xFF + 0x01 = 0x100 gives carry 1 and byte 0x00.
            carry = cc >> 8;
            cc = cc & 0x000000FF;
            result[i] = (byte) cc;
        }
        return result;
    }

    public static boolean compare(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }
}
