/*
 * Converts between Java ints or shorts and big-endian byte arrays, reading at most the leading 4
 * or 2 bytes.
 */
package com.elnovik.ptm.utils;

/**
 * 字节与整数互转，高位在前（big-endian）：{00, 00, 00, C8} 为 200。
 * Little-endian frames are read by reversing the bytes before the call.
 */
public class NumberUtil {

    private NumberUtil() {
    }

    public static int bytes2int(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < bytes.length && i < 4; i++) {
            // Masking with 0xff stops a negative byte from sign-extending, and each step shifts
            // the earlier bytes left, so {01, 2C} gives 0x012C = 300; an empty array gives 0.
            result = (result << 8) | (bytes[i] & 0xff);
        }
        return result;
    }

    public static short bytes2short(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < bytes.length && i < 2; i++) {
            result = (result << 8) | (bytes[i] & 0xff);
        }
        return (short) result;
    }

    public static byte[] int2bytes(int value) {
        return new byte[]{
                (byte) (value >> 24 & 0xff),
                (byte) (value >> 16 & 0xff),
                (byte) (value >> 8 & 0xff),
                (byte) (value & 0xff)};
    }
}
