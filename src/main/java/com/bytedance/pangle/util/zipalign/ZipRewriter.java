/*
 * Holds the archive being rewritten together with a CentralDirectoryWriter, and provides the two
 * static helpers alignZip uses: deleting a file, which fails loudly if deletion does not work, and
 * copying a byte range between RandomAccessFile objects.
 */
package com.bytedance.pangle.util.zipalign;

import com.bytedance.pangle.util.FileCopier;
import com.bytedance.pangle.util.zipalign.io.CentralDirectoryWriter;
import com.bytedance.pangle.util.zipalign.model.ZipArchive;

import app.security.tamper.XorStringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

/**
 * 对一个zip文件进行对齐操作的对象
 */
public final class ZipRewriter {

    /**
     * alignZip reads the file, entries and writer through this field and changes entry offsets and
     * extra lengths in place.
     */
    public final ZipArchive archive;
    public final CentralDirectoryWriter centralDirectoryWriter;


    /**
     * @param zipArchive zip压缩文件
     */
    public ZipRewriter(ZipArchive zipArchive) {
        this.archive = zipArchive;
        centralDirectoryWriter = new CentralDirectoryWriter();
    }

    /**
     * A missing file is not an error; only an existing file that cannot be deleted throws.
     */
    public static void deleteIfExists(File file) throws ZipException {
        if (file.exists() && !file.delete()) {
            throw new ZipException(XorStringDecoder.xorDecrypt("", ""));
        }
    }

    /**
     * 从source的start处复制byteCount字节到target
     */
    public static void copyRange(RandomAccessFile source, RandomAccessFile target, long start, long byteCount, String entryName)
            throws IOException {
        // Converts the length into an end position: a 28-byte copy from offset 100 passes end 128.
        FileCopier.copy(source, target, start, start + byteCount, entryName);
    }
}
