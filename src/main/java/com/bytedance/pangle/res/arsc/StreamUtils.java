/*
 * Fills a byte range from a stream, repeating read until the range is full and throwing
 * EOFException when the stream ends first.
 */
package com.bytedance.pangle.res.arsc;

import app.security.tamper.XorStringDecoder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public final class StreamUtils {
    private static <T> T checkNotNull(T value) {
        Objects.requireNonNull(value);
        return value;
    }

    public static void readFully(InputStream inputStream, byte[] buffer, int offset, int count) throws IOException {
        checkNotNull(inputStream);
        checkNotNull(buffer);
        int total = 0;
        if (count < 0) {
            throw new IndexOutOfBoundsException(String.format(XorStringDecoder.xorDecrypt("", ""), Integer.valueOf(count)));
        }
        // The test end < offset catches int overflow of offset + count. For offset 2 and count 3
        // on a four-byte buffer, end is 5, which is past the length, so the call throws.
        int end = offset + count;
        int length = buffer.length;
        if (offset < 0 || end < offset || end > length) {
            throw new IndexOutOfBoundsException("" + offset + end + length);
        }
        while (true) {
            if (total >= count) {
                break;
            }
            // read may return fewer bytes than requested, so each call asks only for what is still
            // missing; a count of 0 returns without reading.
            int read = inputStream.read(buffer, offset + total, count - total);
            if (read == -1) {
                break;
            } else {
                total += read;
            }
        }
        if (total != count) {
            throw new EOFException(new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(total).append(XorStringDecoder.xorDecrypt("", "")).append(count).append(XorStringDecoder.xorDecrypt("", "")).toString());
        }
    }
}
