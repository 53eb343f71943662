/*
 * Finds a ZIP end-of-central-directory record at the tail of a file and returns it as a
 * little-endian buffer together with its absolute file offset. findEndOfCentralDirectory reads the
 * last 22 bytes plus up to the allowed comment length into one buffer, and findEocdOffset scans
 * that buffer backwards for a signature whose comment-length field matches the bytes that follow
 * it. Small helpers read unsigned 32-bit fields, insist on little-endian buffers and close a
 * ZipFile while ignoring errors.
 */
package com.bytedance.pangle.util.signature;

import android.util.Pair;

import app.security.tamper.XorStringDecoder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipFile;

/**
 * ZIP文件工具类
 */
public final class ZipFileUtils {

    /**
     * 读取无符号4字节整数
     */
    public static long readUnsignedInt(ByteBuffer buffer, int offset) {
        // The mask keeps the result non-negative: a stored int of -1 becomes 4294967295. Bytes are
        // decoded in the buffer's own order.
        return buffer.getInt(offset) & 0xffffffffL;
    }

    /**
     * 在RandomAccessFile中查找ZIP文件的中央目录结束记录，
     * 返回该记录及其在文件中的偏移，找不到时返回null
     */
    public static Pair<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile raf, int maxCommentSize)
            throws IOException {
        // 65535 is the largest value the record's 16-bit comment-length field can hold.
        if (maxCommentSize < 0 || maxCommentSize > 65535) {
            throw new IllegalArgumentException(
                    XorStringDecoder.xorDecrypt("", "").concat(String.valueOf(maxCommentSize)));
        }
        long fileSize = raf.length();
        // 22 bytes is the fixed record size with an empty comment, so a shorter file cannot
        // contain one.
        if (fileSize < 22L) {
            return null;
        }
        // Example: maxCommentSize 65535 and a 100-byte file give captureSize 78, so the whole
        // 100-byte file is read.
        int captureSize = (int) Math.min(maxCommentSize, fileSize - 22);
        ByteBuffer captureBuffer = ByteBuffer.allocate(captureSize + 22);
        captureBuffer.order(ByteOrder.LITTLE_ENDIAN);
        long captureStart = fileSize - captureBuffer.capacity();
        raf.seek(captureStart);
        raf.readFully(captureBuffer.array(), captureBuffer.arrayOffset(), captureBuffer.capacity());
        int eocdStartPos = findEocdOffset(captureBuffer);
        if (eocdStartPos == -1) {
            return null;
        }
        ((Buffer) captureBuffer).position(eocdStartPos);
        ByteBuffer eocdBuffer = captureBuffer.slice();
        // slice() always starts in big-endian order, so the order is set again before returning.
        eocdBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The buffer index is converted to an absolute file position by adding where the read
        // window began.
        return Pair.create(eocdBuffer, captureStart + eocdStartPos);
    }

    /**
     * 要求缓冲区为小端字节序
     */
    public static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(XorStringDecoder.xorDecrypt("", ""));
        }
    }

    public static void closeQuietly(ZipFile zipFile) {
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (Throwable any) {
            // ignore
        }
    }

    /**
     * -1表示没有
     */
    private static int findEocdOffset(ByteBuffer eocdBuf) {
        checkLittleEndian(eocdBuf);
        int bufSize = eocdBuf.capacity();
        if (bufSize < 22) {
            return -1;
        }
        // Earliest index a record with a maximal comment could start at; it is negative when the
        // buffer is shorter than 65557 bytes, and then only the loop's own bound stops the scan.
        int recordWithoutCommentStart = bufSize - (65535 + 22);
        int eocdStart = bufSize - 22;
        int eocdStartMax = Math.min(recordWithoutCommentStart, eocdStart);
        for (int eocdStartPos = eocdStart; eocdStartPos >= 0; eocdStartPos--) {
            // 101010256 is the end-of-central-directory signature read as a little-endian int.
            if (eocdBuf.getInt(eocdStartPos) == 101010256) {
                // Bytes between the end of the fixed 22-byte record and the end of the buffer; a
                // signature at bufSize - 30 gives 8.
                int commentLength = (eocdStart - eocdStartPos);
                // Offset 20 within the record holds the comment length, masked to read it as
                // unsigned.
                int expectedCommentLength = eocdBuf.getShort(
                        eocdStartPos + 20) & 0xffff;
                // Requiring an exact match rejects signature bytes that merely occur inside a
                // comment.
                if (expectedCommentLength == commentLength) {
                    return eocdStartPos;
                }
            }
            if (eocdStartPos == eocdStartMax) {
                return -1;
            }
        }
        return -1;
    }
}
