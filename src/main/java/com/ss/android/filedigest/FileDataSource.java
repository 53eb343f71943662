/*
 * Wraps a file in a RandomAccessFile, opened with a decoded mode string, so the digest code can
 * read, size, seek and close it through DataSource.
 */
package com.ss.android.filedigest;

import app.security.tamper.XorStringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource implements DataSource {

    private final RandomAccessFile file;

    public FileDataSource(File file) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, XorStringDecoder.decode("", ""));
    }

    @Override
    public int read(byte[] buffer, int offset, int size) throws IOException {
        return file.read(buffer, offset, size);
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }

    @Override
    public void seek(long offset, long length) throws IOException {
        // Only the start offset is applied and the length argument is ignored, so callers must
        // limit how much they read.
        file.seek(offset);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
