/*
 * Adds checks for reading resource data on top of BaseDataReader. Fixed-value reads throw
 * IOException when the value does not match, and there are bulk int reads and a forward scan to a
 * marker int. skipBytes repeats until the requested count is reached or no progress is made.
 */
package com.bytedance.pangle.res.arsc;

import app.security.tamper.XorStringDecoder;

import java.io.IOException;

public final class ResChunkReader extends BaseDataReader {
    public ResChunkReader(LittleEndianDataInput littleEndianDataInput) {
        super(littleEndianDataInput);
    }

    public final void expectShortEight() throws IOException {
        short value = readShort();
        if (value != 8) {
            throw new IOException(String.format(XorStringDecoder.xorDecrypt("", ""), Short.valueOf((short) 8), Short.valueOf(value)));
        }
    }

    public final int[] readIntArray(int count) throws IOException {
        int[] values = new int[count];
        for (int index = 0; index < count; index++) {
            values[index] = readInt();
        }
        return values;
    }

    public final void expectZeroByte() throws IOException {
        byte value = readByte();
        if (value != 0) {
            throw new IOException(String.format(XorStringDecoder.xorDecrypt("", ""), Byte.valueOf((byte) 0), Byte.valueOf(value)));
        }
    }

    /**
     * Consumes ints until it reads 1835009, which is consumed too. An int equal to tag is passed
     * over only the first time, because tag is then reset to -1; any other value below 1835009 is
     * also passed over, and a larger value throws IOException. For tag 7 and input 7, 3, 1835009,
     * the call returns after three reads.
     */
    public final void skipToTag(int tag) throws IOException {
        while (true) {
            int value = readInt();
            if (value != tag && value >= 1835009) {
                if (value != 1835009) {
                    throw new IOException(String.format(XorStringDecoder.xorDecrypt("", ""), Integer.valueOf(1835009), Integer.valueOf(value)));
                }
                return;
            }
            tag = -1;
        }
    }

    @Override
    public final int skipBytes(int count) throws IOException {
        int skipped = 0;
        // Stops early when the underlying skip makes no progress, so the result can be less than
        // count at the end of the stream.
        while (skipped < count) {
            int skipBytes = super.skipBytes(count - skipped);
            if (skipBytes <= 0) {
                break;
            }
            skipped += skipBytes;
        }
        return skipped;
    }
}
