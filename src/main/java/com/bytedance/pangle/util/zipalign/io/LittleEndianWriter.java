/*
 * Writes 16- and 32-bit values low byte first; for example, writeInt with 0x12345678 writes 78 56
 * 34 12. The buffers belong to the instance, so concurrent writes through one instance can mix
 * their bytes; putShort is static and fills any two-byte array.
 */
package com.bytedance.pangle.util.zipalign.io;

import java.io.IOException;
import java.io.OutputStream;

/** Little-endian ints and shorts, as zip headers store them. */
public final class LittleEndianWriter {
    public final byte[] shortBuffer = new byte[2];
    private final byte[] intBuffer = new byte[4];

    public static void putShort(byte[] buffer, int value) {
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
    }

    public void writeShort(OutputStream out, int value) throws IOException {
        putShort(shortBuffer, value);
        out.write(shortBuffer);
    }

    public void writeInt(OutputStream out, int value) throws IOException {
        for (int i = 0; i < 4; i++) {
            intBuffer[i] = (byte) (value >> (8 * i));
        }
        out.write(intBuffer);
    }
}
