package com.bytedance.pangle.res.arsc;

import app.security.tamper.XorStringDecoder;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;

// Reads multi-byte values in little-endian byte order
public final class LittleEndianDataInput extends FilterInputStream implements DataInput {
    /**
     * Reads multi-byte values byte by byte from the lowest byte upward and throws EOFException
     * when the stream ends in the middle of a value. Smaller and floating-point reads are built on
     * readUnsignedByte, readUnsignedShort, readInt and readLong. getSource hands back the counting
     * stream, so callers can ask how many bytes have been consumed.
     */
    public LittleEndianDataInput(CountingInputStream countingInputStream) {
        super(countingInputStream);
    }

    /**
     * Combines four bytes with the first argument as the most significant; the lower three are
     * masked with 255 to stop sign extension, while the top byte's extra sign bits are shifted out
     * anyway.
     */
    private static int assembleInt(byte highest, byte high, byte low, byte lowest) {
        return (highest << 24) | ((high & 255) << 16) | ((low & 255) << 8) | (lowest & 255);
    }

    private byte readRawByte() throws IOException {
        int value = this.in.read();
        if (-1 == value) {
            throw new EOFException();
        }
        return (byte) value;
    }

    public final CountingInputStream getSource() {
        return (CountingInputStream) this.in;
    }

    @Override
    public final boolean readBoolean() throws IOException {
        return readUnsignedByte() != 0;
    }

    @Override
    public final byte readByte() throws IOException {
        return (byte) readUnsignedByte();
    }

    @Override
    public final char readChar() throws IOException {
        return (char) readUnsignedShort();
    }

    @Override
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public final void readFully(byte[] buffer) throws IOException {
        StreamUtils.readFully(this, buffer, 0, buffer.length);
    }

    @Override
    public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        StreamUtils.readFully(this, buffer, offset, length);
    }

    @Override
    public final int readInt() throws IOException {
        // The first byte read is the least significant: bytes 01 02 03 04 give 0x04030201.
        byte byte0 = readRawByte();
        byte byte1 = readRawByte();
        byte byte2 = readRawByte();
        return assembleInt(readRawByte(), byte2, byte1, byte0);
    }

    @Override
    public final String readLine() {
        throw new UnsupportedOperationException(XorStringDecoder.xorDecrypt("", ""));
    }

    @Override
    public final long readLong() throws IOException {
        byte byte0 = readRawByte();
        byte byte1 = readRawByte();
        byte byte2 = readRawByte();
        byte byte3 = readRawByte();
        byte byte4 = readRawByte();
        byte byte5 = readRawByte();
        byte byte6 = readRawByte();
        // Each byte is masked with 255L before shifting, so a negative byte does not spread its
        // sign over the higher bits.
        return (readRawByte() & 255L) << 56 | (byte6 & 255L) << 48 | (byte5 & 255L) << 40 | (byte4 & 255L) << 32 | (byte3 & 255L) << 24
                | (byte2 & 255L) << 16 | (byte1 & 255L) << 8 | byte0 & 255L;
    }

    @Override
    public final short readShort() throws IOException {
        return (short) readUnsignedShort();
    }

    /**
     * Unlike the other reads, this one uses DataInputStream's format, whose two-byte length prefix
     * is big-endian.
     */
    @Override
    public final String readUTF() throws IOException {
        return new DataInputStream(this.in).readUTF();
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        int value = this.in.read();
        if (value < 0) {
            throw new EOFException();
        }
        return value;
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        // Bytes 0x34 then 0x12 give 0x1234, and the result always lies in 0 to 65535.
        byte rawByte = readRawByte();
        return assembleInt((byte) 0, (byte) 0, readRawByte(), rawByte);
    }

    /**
     * Delegates to skip once, so it may skip fewer bytes than asked; callers that need an exact
     * count must repeat the call.
     */
    @Override
    public final int skipBytes(int count) throws IOException {
        return (int) this.in.skip(count);
    }
}
