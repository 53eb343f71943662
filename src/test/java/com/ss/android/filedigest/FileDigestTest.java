/*
 * Tests for FileDigest: the digest of a file, and verify with its integer status codes.
 * BytesSource stands in for a caller's DataSource over bytes in memory, so verify can be fed a
 * source with no file behind it, an empty one, or one whose length fails. Each case asserts the
 * status verify returns and, for an empty source, that verify closed it.
 */
package com.ss.android.filedigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The segmented file digest and its check, with their status codes. */
public class FileDigestTest {
    /** A caller's DataSource over bytes in memory. */
    static final class BytesSource implements DataSource {
        /**
         * Null bytes are allowed on purpose: length() then throws, which is the case verify
         * reports as 99.
         */
        final byte[] bytes;
        /**
         * Index of the next byte read; read advances it and seek resets it.
         */
        int position;
        /**
         * Set by close() only, so a test can check that verify released the source.
         */
        boolean closed;

        BytesSource(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public int read(byte[] buffer, int offset, int size) {
            // Copies at most what remains and returns 0, never -1, at the end; with 3 bytes,
            // position 2 and size 1024, count is 1.
            int count = Math.min(size, bytes.length - position);
            System.arraycopy(bytes, position, buffer, offset, count);
            position += count;
            return count;
        }

        @Override
        public long length() throws IOException {
            // A null array stands for a source whose length cannot be read, so the failure is an
            // IOException.
            if (bytes == null) throw new IOException("unreadable");
            return bytes.length;
        }

        @Override
        public void seek(long offset, long length) {
            // Only the offset is used; it is cast to int and the length argument is ignored.
            position = (int) offset;
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileDigestEndsAtTheHiddenFileMode() throws Exception {
        File file = tmp.newFile("download.apk");
        // 100,000 zero bytes give the digest a file large enough to need more than one segment.
        Files.write(file.toPath(), new byte[100_000]);
        // the file is opened in a mode named by a hidden string (""), which RandomAccessFile refuses
        assertEquals("", FileDigest.fileDigest(file));
        // The overload with sample count 3 and segment size 1024, a missing file and a null file
        // all give the same result as above.
        assertEquals("", FileDigest.fileDigest(file, 3, 1024));
        assertEquals("", FileDigest.fileDigest(new File(tmp.getRoot(), "missing.apk")));
        assertEquals("", FileDigest.fileDigest(null));
    }

    @Test
    public void verifyGivesItsStatusCodes() throws Exception {
        File file = tmp.newFile("download.apk");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // 2: no checksum
        assertEquals(2, FileDigest.verify(null, file));
        assertEquals(2, FileDigest.verify("", file));
        // 5: nothing to check, and the empty source is closed
        assertEquals(5, FileDigest.verify("0a1b", new File(tmp.getRoot(), "missing.apk")));
        assertEquals(5, FileDigest.verify("0a1b", null));
        BytesSource empty = new BytesSource(new byte[0]);
        assertEquals(5, FileDigest.verify("0a1b", file, empty));
        assertTrue(empty.closed);
        // 99: the source's length cannot be read
        assertEquals(99, FileDigest.verify("0a1b", file, new BytesSource(null)));
        // 4: the checksum's header separators are hidden strings (""), so no checksum parses
        assertEquals(4, FileDigest.verify("0a1b", file));
        // A source with content and no file still ends at 4, so the file argument may be null when
        // a source is supplied.
        BytesSource source = new BytesSource(new byte[] {1, 2, 3});
        assertEquals(4, FileDigest.verify("0a1b", null, source));
    }
}
