/*
 * Adapts a LittleEndianDataInput to the java.io.DataInput interface by forwarding every method
 * unchanged. Code written against DataInput therefore reads multi-byte values in whatever byte
 * order the wrapped input uses, rather than DataInput's usual big-endian order. The adapter adds
 * no buffering, position or other state of its own, and the public input field lets callers reach
 * the wrapped reader directly.
 */
package com.bytedance.pangle.res.arsc;

import java.io.DataInput;
import java.io.IOException;

/** A DataInput that hands each read to its little-endian input. */
public class BaseDataReader implements DataInput {
    public final LittleEndianDataInput input;

    public BaseDataReader(LittleEndianDataInput input) {
        this.input = input;
    }

    @Override
    public void readFully(byte[] b) throws IOException {
        input.readFully(b);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
        input.readFully(b, off, len);
    }

    /**
     * Following the DataInput contract, fewer than n bytes may be skipped, and the wrapped count
     * is returned unchanged.
     */
    @Override
    public int skipBytes(int n) throws IOException {
        return input.skipBytes(n);
    }

    @Override
    public boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return input.readByte();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        return input.readUnsignedByte();
    }

    @Override
    public short readShort() throws IOException {
        return input.readShort();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return input.readUnsignedShort();
    }

    @Override
    public char readChar() throws IOException {
        return input.readChar();
    }

    @Override
    public int readInt() throws IOException {
        return input.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return input.readLong();
    }

    @Override
    public float readFloat() throws IOException {
        return input.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
        return input.readDouble();
    }

    /**
     * No IOException is declared here, which compiles only because the wrapped readLine declares
     * no checked exception either.
     */
    @Override
    public String readLine() {
        return input.readLine();
    }

    @Override
    public String readUTF() throws IOException {
        return input.readUTF();
    }
}
