/*
 * Byte-copy helpers that move data through 8 KB buffers. The stream copy closes both streams
 * itself, and copyFile and writeString rely on that to release the files they open. The range copy
 * and the channel copy leave closing to the caller. writeString reports failure through its return
 * value and the err builder rather than by throwing.
 */
package com.bytedance.pangle.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/** Copies between streams, channels, files and file ranges; writes a string to a file. */
public final class FileCopier {
    /** Copies all of in to out and closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            closeQuietly(in);
            // Both streams are closed even when the copy throws, and any error from closing is
            // dropped.
            closeQuietly(out);
        }
    }

    /** Copies the bytes [start, end) of src to dst at its current position. */
    public static void copy(RandomAccessFile src, RandomAccessFile dst, long start, long end, String entryName) throws IOException {
        src.seek(start);
        byte[] buffer = new byte[8192];
        // When end <= start nothing is copied. For example, start 100 and end 20100 copies 20000
        // bytes in reads of 8192, 8192 and 3616 when each read fills.
        long left = end - start;
        while (left > 0) {
            int n = src.read(buffer, 0, (int) Math.min(buffer.length, left));
            // A source shorter than end throws an EOFException whose message is the entry name.
            if (n == -1) {
                throw new EOFException(entryName);
            }
            dst.write(buffer, 0, n);
            left -= n;
        }
    }

    public static void copy(ReadableByteChannel src, WritableByteChannel dst) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        while (src.read(buffer) != -1) {
            buffer.flip();
            // A channel write may take only part of the buffer, so writing repeats until the
            // buffer is drained before it is cleared.
            while (buffer.hasRemaining()) {
                dst.write(buffer);
            }
            buffer.clear();
        }
    }

    public static void copyFile(String src, String dst) throws IOException {
        copy(new FileInputStream(src), new FileOutputStream(dst));
    }

    /** Writes text to file; on failure returns false with the reason in err. */
    public static boolean writeString(String text, File file, StringBuilder err) {
        try {
            // text.getBytes() encodes with the platform default charset.
            copy(new java.io.ByteArrayInputStream(text.getBytes()), new FileOutputStream(file));
            return true;
        } catch (IOException e) {
            err.append(e.getMessage());
            return false;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
