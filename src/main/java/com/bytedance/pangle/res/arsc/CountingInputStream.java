/*
 * Wraps an input stream and keeps a running total of bytes consumed, guarded by the instance lock,
 * so callers can ask how far reading has got.
 */
package com.bytedance.pangle.res.arsc;

import app.security.tamper.XorStringDecoder;

import java.io.InputStream;

public final class CountingInputStream extends FilterStreamBase {
    private long count;

    public CountingInputStream(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Throws ArithmeticException when the total exceeds Integer.MAX_VALUE, instead of truncating
     * it.
     */
    public final int getCountAsInt() {
        long count = getCount();
        if (count > Integer.MAX_VALUE) {
            throw new ArithmeticException(new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(count).append(XorStringDecoder.xorDecrypt("", "")).toString());
        }
        return (int) count;
    }

    @Override
    public final synchronized void addCount(int bytesRead) {
        // A read result of -1 marks the end of the stream and must not lower the total.
        if (bytesRead != -1) {
            this.count += bytesRead;
        }
    }

    public final synchronized long getCount() {
        return this.count;
    }

    /**
     * Adds the number of bytes actually skipped, which may be fewer than n.
     */
    @Override
    public final synchronized long skip(long n) {
        long skipped;
        skipped = super.skip(n);
        this.count += skipped;
        return skipped;
    }
}
