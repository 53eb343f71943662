package com.bytedance.pangle.res.arsc;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A pass-through stream that tells addCount how many bytes each read gave (-1 at the end); skips are not told. */
public abstract class FilterStreamBase extends FilterInputStream {
    protected FilterStreamBase(InputStream in) {
        super(in);
    }

    public abstract void addCount(int n);

    @Override
    public int read() throws IOException {
        int b = in.read();
        addCount(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        addCount(n);
        return n;
    }

    // Skips are not counted here: the subclass counts them itself.
    @Override
    public long skip(long n) {
        try {
            return in.skip(n);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
