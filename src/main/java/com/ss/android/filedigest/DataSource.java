/*
 * Random-access input for FileDigest: length gives the total size, seek takes an offset and a
 * length, and read fills part of a buffer.
 */
package com.ss.android.filedigest;

import java.io.Closeable;
import java.io.IOException;

/** The bytes that FileDigest hashes: read at a position set by seek. */
public interface DataSource extends Closeable {
    int read(byte[] buffer, int offset, int size) throws IOException;

    long length() throws IOException;

    void seek(long offset, long length) throws IOException;
}
