/*
 * Rewrites an archive in place so that chosen entries start at aligned offsets, then reports the
 * outcome. alignZip reads the archive through ZipReaderFactory and copies each kept entry's local
 * header and data into a sibling temporary file with ZipRewriter.copyRange. One named entry may
 * get a widened extra field so its data begins on a 4096-byte boundary. Each entry's new header
 * offset is recorded, filtered entries are dropped from the central directory, and a rebuilt
 * central directory and end record are appended before the temporary file is renamed over the
 * source. A Throwable from any of these steps is logged and returns false; when sourceFrom is
 * non-zero, both success and failure are reported through MonitorReporter with the elapsed time.
 */
package com.bytedance.pangle.util.zipalign;

import com.bytedance.pangle.log.LogFormatter;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.monitor.MonitorReporter;
import com.bytedance.pangle.util.CompatUtils;
import com.bytedance.pangle.util.zipalign.io.CentralDirectoryWriter;
import com.bytedance.pangle.util.zipalign.io.LittleEndianWriter;
import com.bytedance.pangle.util.zipalign.io.ZipReaderFactory;
import com.bytedance.pangle.util.zipalign.model.ZipArchive;
import com.bytedance.pangle.util.zipalign.model.ZipEntry2;

import app.security.tamper.XorStringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZIP文件对齐工具
 */
public final class ZipAligner {

    /**
     * Builds category, metric and extra JSON objects and sends them as ZIP_ALIGN_EVENT; a
     * JSONException only prints a stack trace, and the report still goes out with whichever fields
     * were already set.
     */
    private static void reportResult(int type, String pluginPkg, int pluginVersion, long timeUsed, Throwable throwable, String extra) {
        JSONObject categoryObj = new JSONObject();
        JSONObject metricObj = new JSONObject();
        JSONObject extraObj = new JSONObject();

        try {
            categoryObj.putOpt(XorStringDecoder.xorDecrypt("", ""), LogFormatter.format(type));
            categoryObj.putOpt(XorStringDecoder.xorDecrypt("", ""), LogFormatter.format(pluginPkg));
            categoryObj.putOpt(XorStringDecoder.xorDecrypt("", ""), LogFormatter.format(pluginVersion));

            metricObj.putOpt(XorStringDecoder.xorDecrypt("", ""), LogFormatter.formatNumber(timeUsed));

            extraObj.putOpt(XorStringDecoder.xorDecrypt("", ""), extra + LogFormatter.formatThrowable(throwable));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MonitorReporter.getInstance().report(MonitorReporter.ZIP_ALIGN_EVENT, categoryObj, metricObj, extraObj);
    }


    /**
     * Returns true only when every entry was copied, the central directory written and the rename
     * succeeded; on failure the source file is left untouched because output goes to a separate
     * file.
     */
    public static boolean alignZip(String apkPath, boolean uncompressedBinaryFileAlignedWithFourBytes,
                                   boolean uncompressedNativeLibrariesAlignedWithPageSize, String pluginPkgName, int pluginVersion, int sourceFrom) {
        long startTime = System.currentTimeMillis();

        try {
            ZipArchive zipArchive = ZipReaderFactory.read(apkPath);

            ZipRewriter zipRewriter = new ZipRewriter(zipArchive);

            // The temporary file sits next to the source at the same path plus a suffix; any
            // leftover from an earlier run is deleted before it is opened again.
            File file = new File(zipRewriter.archive.file.getAbsolutePath() + XorStringDecoder.xorDecrypt("", ""));
            if (file.exists()) {
                file.delete();
            }

            RandomAccessFile randomAccessFile = null;
            RandomAccessFile rawFile = null;

            try {
                randomAccessFile = new RandomAccessFile(file, XorStringDecoder.xorDecrypt("", ""));
                rawFile = new RandomAccessFile(zipRewriter.archive.file, XorStringDecoder.xorDecrypt("", ""));

                // Running position of the next local header in the output, advanced in
                // central-directory order.
                int offset = 0;
                List<ZipEntry2> zipEntries = zipRewriter.archive.centralDirectory.entries;
                HashSet<String> shareSoNames = new HashSet<>();

                for (ZipEntry2 entry : zipEntries) {
                    boolean skip;
                    // Three cases: the first keeps one exactly named entry on Marshmallow or above
                    // when the four-byte flag is set; otherwise prefix and suffix rules, each
                    // gated by its own flag, mark entries to drop.
                    if (uncompressedBinaryFileAlignedWithFourBytes
                            && CompatUtils.isMarshmallowOrAbove()
                            && entry.name.equals(XorStringDecoder.xorDecrypt("", ""))) {
                        skip = false;
                    } else if (uncompressedBinaryFileAlignedWithFourBytes
                            && entry.name.startsWith(XorStringDecoder.xorDecrypt("", ""))
                            && entry.name.endsWith(XorStringDecoder.xorDecrypt("", ""))) {
                        skip = true;
                    } else {
                        skip = uncompressedNativeLibrariesAlignedWithPageSize
                                && entry.name.startsWith(XorStringDecoder.xorDecrypt("", ""))
                                && entry.name.endsWith(XorStringDecoder.xorDecrypt("", ""));
                    }
                    if (skip) {
                        // 跳过的条目不写入新文件，之后也从中央目录中移除
                        shareSoNames.add(entry.name);
                        continue;
                    }

                    long startOffset = entry.localHeaderOffset;
                    boolean aligned = false;
                    // Only this single named entry is padded; every other kept entry is copied
                    // byte for byte.
                    if (XorStringDecoder.xorDecrypt("", "").equals(entry.name)) {
                        // 通过调整扩展字段长度，使该条目的数据按4096字节对齐
                        long offsetValue = randomAccessFile.getFilePointer() + entry.getHeaderSize();
                        // The old extra length is subtracted so the padding replaces the old extra
                        // field rather than adding to it. Example: pointer 1000, header size 80
                        // with extraLength 10 gives offsetValue 1080 and padding 4096 - 1070 %
                        // 4096 = 3026, so the data starts at 1000 + 70 + 3026 = 4096.
                        long padding = (offsetValue % 4096L == 0) ? 0L : (4096L - (offsetValue - entry.extraLength) % 4096L);
                        if (padding != 0) {
                            int oldPadding = entry.extraLength;
                            // The old length stays in oldPadding because the source data must
                            // still be found past the original extra field.
                            int newPadding = entry.extraLength = (int) padding;

                            // 本地文件头中扩展字段长度之前的28字节
                            ZipRewriter.copyRange(rawFile, randomAccessFile, startOffset, 28L, entry.name);
                            LittleEndianWriter writer = zipRewriter.archive.writer;
                            // The new extra length is written into the shared two-byte buffer and
                            // emitted in place of the original field.
                            LittleEndianWriter.putShort(writer.shortBuffer, newPadding);
                            randomAccessFile.write(writer.shortBuffer);

                            // The file name follows the 30-byte fixed header, that is, the 28
                            // copied bytes plus the two-byte extra length.
                            long nameOffset = startOffset + 28L + 2L;
                            ZipRewriter.copyRange(rawFile, randomAccessFile, nameOffset, entry.nameLength, entry.name);

                            // A fresh array is all zeros, so the original extra field contents are
                            // replaced entirely by zero padding.
                            byte[] paddingBytes = new byte[newPadding];
                            randomAccessFile.write(paddingBytes);

                            // Reading resumes after the name and the original extra field, so the
                            // old extra bytes are skipped.
                            ZipRewriter.copyRange(rawFile, randomAccessFile, nameOffset + entry.nameLength + oldPadding,
                                    entry.getDataSize(), entry.name);
                            aligned = true;
                        }
                    }

                    if (!aligned) {
                        ZipRewriter.copyRange(rawFile, randomAccessFile, startOffset, entry.getTotalSize(), entry.name);
                    }

                    // The new offset is stored on the same entry objects that the central
                    // directory is later serialized from.
                    long entryOffset = offset;
                    entry.localHeaderOffset = entryOffset;
                    offset = (int) (entryOffset + entry.getTotalSize());
                }

                // Removal waits until after the loop, so the list being iterated is never modified
                // while it is walked.
                zipRewriter.archive.centralDirectory.removeEntries(shareSoNames);
                ZipArchive archive = zipRewriter.archive;

                if (archive == null) throw new IOException(XorStringDecoder.xorDecrypt("", ""));

                // 写入中央目录及中央目录结束记录
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    // The central directory begins exactly where the last copied entry ended.
                    long newCentralDirectoryOffset = randomAccessFile.getFilePointer();

                    // It is built in memory first so that its byte length is known for the end
                    // record.
                    CentralDirectoryWriter.write(archive, byteArrayOutputStream);
                    int sizeOfCentralDirectory = byteArrayOutputStream.size();

                    // End-record fields in order: signature, this disk 0, start disk 0, entries on
                    // this disk, total entries, directory size, directory offset, and a zero
                    // comment length, so any original comment is not carried over.
                    archive.writer.writeInt(byteArrayOutputStream, 101010256);
                    archive.writer.writeShort(byteArrayOutputStream, 0);
                    archive.writer.writeShort(byteArrayOutputStream, 0);
                    int entryCount = archive.centralDirectory.entries.size();
                    archive.writer.writeShort(byteArrayOutputStream, entryCount);
                    archive.writer.writeShort(byteArrayOutputStream, entryCount);
                    archive.writer.writeInt(byteArrayOutputStream, sizeOfCentralDirectory);
                    archive.writer.writeInt(byteArrayOutputStream, (int) newCentralDirectoryOffset);
                    archive.writer.writeShort(byteArrayOutputStream, 0);

                    randomAccessFile.write(byteArrayOutputStream.toByteArray());
                } finally {
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                }

                // A failed rename throws, so the catch below reports failure and the finally block
                // deletes the temporary file.
                if (!file.renameTo(zipRewriter.archive.file)) {
                    throw new ZipException(XorStringDecoder.xorDecrypt("", ""));
                }
            } finally {
                // After a successful rename the temporary path no longer exists, so deleteIfExists
                // does nothing; after a failure it removes partial output, and its own
                // ZipException is also caught below.
                if (rawFile != null) {
                    rawFile.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }

                ZipRewriter.deleteIfExists(file);
            }
        } catch (Throwable throwable) {
            try {
                ZeusLogger.errReport(
                        XorStringDecoder.xorDecrypt("", ""),
                        XorStringDecoder.xorDecrypt("", "") + apkPath
                                + XorStringDecoder.xorDecrypt("", "") + uncompressedBinaryFileAlignedWithFourBytes
                                + XorStringDecoder.xorDecrypt("", "") + uncompressedNativeLibrariesAlignedWithPageSize,
                        throwable);
            } finally {
                // sourceFrom 0 skips reporting entirely; values other than 1 and 2 report type 0.
                if (sourceFrom != 0) {
                    int type = sourceFrom == 1 ? MonitorReporter.ResultCode.FAILURE_SOURCE_1
                            : sourceFrom == 2 ? MonitorReporter.ResultCode.FAILURE_SOURCE_2 : 0;
                    String extra = XorStringDecoder.xorDecrypt("", "") + uncompressedNativeLibrariesAlignedWithPageSize
                            + XorStringDecoder.xorDecrypt("", "") + uncompressedBinaryFileAlignedWithFourBytes;
                    ZeusLogger.d(XorStringDecoder.xorDecrypt("", ""),
                            XorStringDecoder.xorDecrypt("", "").concat(String.valueOf(extra)));
                    // Elapsed time covers everything from the first read up to the failure.
                    long timeUsed = System.currentTimeMillis() - startTime;
                    reportResult(type, pluginPkgName, pluginVersion, timeUsed, throwable, extra);
                }
            }
            return false;
        }

        // The success report mirrors the failure one but passes a null throwable.
        if (sourceFrom != 0) {
            int type = sourceFrom == 1 ? MonitorReporter.ResultCode.SUCCESS_SOURCE_1
                    : sourceFrom == 2 ? MonitorReporter.ResultCode.SUCCESS_SOURCE_2 : 0;
            String extra = XorStringDecoder.xorDecrypt("", "") + uncompressedNativeLibrariesAlignedWithPageSize
                    + XorStringDecoder.xorDecrypt("", "") + uncompressedBinaryFileAlignedWithFourBytes;
            ZeusLogger.d(XorStringDecoder.xorDecrypt("", ""),
                    XorStringDecoder.xorDecrypt("", "").concat(String.valueOf(extra)));
            long timeUsed = System.currentTimeMillis() - startTime;
            reportResult(type, pluginPkgName, pluginVersion, timeUsed, null, extra);
        }
        return true;
    }
}
