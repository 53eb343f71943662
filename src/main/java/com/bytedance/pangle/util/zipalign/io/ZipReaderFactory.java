/*
 * Builds a ZipArchive model from a zip file. It finds the end-of-central-directory record in the
 * file's tail and reads the whole central directory in one piece. For each record it keeps a copy
 * of the record bytes, the name, the compressed size and the local header offset. It then reads
 * the extra length from each local header, which can differ from the central one, and when flag
 * bit 3 is set it measures the data descriptor that follows the data.
 */
package com.bytedance.pangle.util.zipalign.io;

import com.bytedance.pangle.util.zipalign.model.ZipArchive;
import com.bytedance.pangle.util.zipalign.model.ZipEntry2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipException;

/** Reads a zip's central directory, and each entry's local extra length and data descriptor. */
public final class ZipReaderFactory {
    public static ZipArchive read(String path) throws IOException {
        ZipArchive archive = new ZipArchive();
        archive.file = new File(path);
        try (RandomAccessFile raf = new RandomAccessFile(archive.file, "r")) {
            long length = raf.length();
            // The end record is 22 bytes plus a comment of at most 65535 bytes, so this tail holds
            // it; the backward scan starts where the last 22-byte record could fit, and the last
            // signature found wins.
            int tail = (int) Math.min(length, 22 + 65535);
            ByteBuffer end = read(raf, length - tail, tail);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                throw new ZipException("no end of central directory");
            }
            // The entry count, directory size and directory offset sit at offsets 10, 12 and 16 of
            // the end record.
            int count = end.getShort(eocd + 10) & 0xffff;
            long cdSize = end.getInt(eocd + 12) & 0xffffffffL;
            ByteBuffer cd = read(raf, end.getInt(eocd + 16) & 0xffffffffL, (int) cdSize);
            int pos = 0;
            for (int i = 0; i < count; i++) {
                if (cd.getInt(pos) != 0x02014b50) {
                    throw new ZipException("bad central directory record " + i);
                }
                ZipEntry2 entry = new ZipEntry2();
                entry.nameLength = cd.getShort(pos + 28) & 0xffff;
                // A central record is a fixed 46 bytes plus the name, extra and comment lengths
                // stored at offsets 28, 30 and 32.
                int size = 46 + entry.nameLength + (cd.getShort(pos + 30) & 0xffff) + (cd.getShort(pos + 32) & 0xffff);
                entry.centralRecord = new byte[size];
                cd.position(pos);
                cd.get(entry.centralRecord);
                entry.name = new String(entry.centralRecord, 46, entry.nameLength, "UTF-8");
                entry.compressedSize = cd.getInt(pos + 20) & 0xffffffffL;
                entry.localHeaderOffset = cd.getInt(pos + 42) & 0xffffffffL;
                // The extra length is read from offset 28 of the local header itself.
                entry.extraLength = read(raf, entry.localHeaderOffset + 28, 2).getShort(0) & 0xffff;
                if ((cd.getShort(pos + 8) & 8) != 0) {
                    long at = entry.localHeaderOffset + entry.getHeaderSize() + entry.compressedSize;
                    // The descriptor may begin with an optional signature: with the signature it
                    // is 16 bytes (signature, crc and two sizes), and without it 12.
                    entry.descriptorSize = read(raf, at, 4).getInt(0) == 0x08074b50 ? 16 : 12;
                }
                archive.centralDirectory.entries.add(entry);
                pos += size;
            }
        }
        return archive;
    }

    private static ByteBuffer read(RandomAccessFile raf, long at, int size) throws IOException {
        byte[] bytes = new byte[size];
        raf.seek(at);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
