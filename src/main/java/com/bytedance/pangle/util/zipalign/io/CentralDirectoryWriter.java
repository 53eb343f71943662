/*
 * Writes every entry's saved central-directory record to out, in list order. Each record is a copy
 * whose 4-byte little-endian field at offset 42 is replaced with the entry's current
 * localHeaderOffset. The saved record itself stays unchanged.
 */
package com.bytedance.pangle.util.zipalign.io;

import com.bytedance.pangle.util.zipalign.model.ZipArchive;
import com.bytedance.pangle.util.zipalign.model.ZipEntry2;

import java.io.IOException;
import java.io.OutputStream;

/** Writes each entry's central-directory record with its new local header offset. */
public final class CentralDirectoryWriter {
    public static void write(ZipArchive archive, OutputStream out) throws IOException {
        for (ZipEntry2 entry : archive.centralDirectory.entries) {
            byte[] record = entry.centralRecord.clone();
            long offset = entry.localHeaderOffset;
            for (int i = 0; i < 4; i++) {
                record[42 + i] = (byte) (offset >> (8 * i));
            }
            out.write(record);
        }
    }
}
