/*
 * Locates the APK Signing Block of an archive and digests it. findSigningBlock walks back from the
 * ZIP end of central directory record: it rejects ZIP64 archives, checks that the central
 * directory ends exactly at that record, reads the 24-byte footer just before the central
 * directory, verifies its magic and reads the whole block. readSignatureInfo then scans the
 * block's length-prefixed ID-value pairs for a v3 or v2 block ID. It returns {digest, block label,
 * error message}, resetting the static signatureBlockId at the start of each call.
 */
package com.bytedance.pangle.util.signature;

import android.util.Pair;

import com.bytedance.pangle.util.StringDigests;

import app.security.tamper.XorStringDecoder;

import app.common.text.StringJoiner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 通过解析并读取 apk 中的一些数据，计算 signature 信息
 */
public final class ApkSigningBlockReader {
    /**
     * Static, so it is shared across calls and threads; readSignatureInfo resets it before each
     * scan.
     */
    private static String signatureBlockId = "";
    private static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;

    private static final int V_SIGNING_BLOCK_V2 = 0x7109871a;
    private static final int V_SIGNING_BLOCK_V3 = 0xf05368c0;

    /**
     * Returns a view of bytes [8, os) in the same byte order, then restores the original position
     * and limit in finally. The casts to Buffer make the compiled calls use Buffer's position and
     * limit methods, which every runtime provides.
     */
    private static ByteBuffer sliceBuffer(ByteBuffer b, int os) {
        if (os < 8) {
            throw new IllegalArgumentException(StringJoiner.appendInt(new StringBuilder(XorStringDecoder.decode("", "")), os, "", "").toString());
        }

        int capacity = b.capacity();

        if (os > b.capacity()) {
            throw new IllegalArgumentException(new StringBuilder(XorStringDecoder.decode("", ""))
                    .append(os)
                    .append(XorStringDecoder.decode("", ""))
                    .append(capacity).toString());
        }

        int limit = b.limit();
        int position = b.position();

        ByteBuffer res;
        try {
            ((Buffer) b).position(0);
            ((Buffer) b).limit(os);
            ((Buffer) b).position(8);
            res = b.slice();
            res.order(b.order());
        } finally {
            ((Buffer) b).position(0);
            ((Buffer) b).limit(limit);
            ((Buffer) b).position(position);
        }

        return res;
    }

    public static String[] readSignatureInfo(File file) {

        String strDigest = "";
        String errorMessage = "";
        signatureBlockId = "";

        try {
            ByteBuffer signingBlock = findSigningBlock(file);
            if (signingBlock.order() != ByteOrder.LITTLE_ENDIAN) {
                throw new IllegalArgumentException(XorStringDecoder.decode("", ""));
            }
            // The block is an 8-byte size, then the pairs, then a 24-byte footer. For a 4104-byte
            // block the pairs occupy bytes 8 to 4079, so the slice ends at 4080.
            int pairsEnd = signingBlock.capacity() - 24;
            ByteBuffer pairs = sliceBuffer(signingBlock, pairsEnd);
            int pairsRead = 0;
            boolean found = false;
            while (true) {
                if (pairs.hasRemaining()) {
                    int pairNumber = pairsRead + 1;
                    if (pairs.remaining() < 8) {
                        throw new Exception(XorStringDecoder.decode("", "").concat(String.valueOf(pairNumber)));
                    }

                    // Each pair is an 8-byte length followed by that many bytes, the first four
                    // being the block ID; lengths under 4 or over Integer.MAX_VALUE are rejected.
                    long pairLength = pairs.getLong();
                    if (pairLength >= 4 && pairLength <= Integer.MAX_VALUE) {
                        int pairSize = (int) pairLength;
                        // Computed before the ID is read, so jumping here skips the rest of the
                        // value. Example: length 12 read at position 0 leaves position 8, and the
                        // next pair starts at 20.
                        int nextPairPosition = pairs.position() + pairSize;
                        if (pairSize > pairs.remaining()) {
                            throw new Exception(new StringBuilder(XorStringDecoder.decode("", ""))
                                    .append(pairNumber)
                                    .append(XorStringDecoder.decode("", ""))
                                    .append(pairSize)
                                    .append(XorStringDecoder.decode("", ""))
                                    .append(pairs.remaining()).toString());
                        }
                        int blockId = pairs.getInt();
                        // The scan stops at the first pair whose ID is v3 or v2, so file order
                        // decides which one is reported.
                        if (blockId == V_SIGNING_BLOCK_V3) {
                            signatureBlockId = XorStringDecoder.decode("", "");
                            found = true;
                            break;
                        } else if (blockId == V_SIGNING_BLOCK_V2) {
                            signatureBlockId = XorStringDecoder.decode("", "");
                            found = true;
                            break;
                        }
                        ((Buffer) pairs).position(nextPairPosition);
                        pairsRead = pairNumber;
                    } else {
                        throw new Exception(new StringBuilder(XorStringDecoder.decode("", ""))
                                .append(pairNumber)
                                .append(XorStringDecoder.decode("", ""))
                                .append(pairLength).toString());
                    }
                } else {
                    break;
                }
            }

            if (found) {
                // The digest covers the whole block array, including both size fields and the
                // footer, not just the matching pair.
                strDigest = StringDigests.digest(signingBlock.array());
                errorMessage = "";
            } else {
                errorMessage = XorStringDecoder.decode("", "");
            }
        } catch (Exception unused) {
            //Ignored
        }

        return new String[]{strDigest, signatureBlockId, errorMessage};
    }


    private static ByteBuffer findSigningBlock(File file) throws Exception {
        RandomAccessFile randomAccessFile = null;
        ByteBuffer res;
        try {
            randomAccessFile = new RandomAccessFile(file, XorStringDecoder.decode("", ""));
            Pair<ByteBuffer, Long> eocd = null;
            // 22 bytes is the smallest possible end of central directory record, so shorter files
            // go straight to the failure below.
            if (randomAccessFile.length() >= 22) {
                eocd = ZipFileUtils.findEndOfCentralDirectory(randomAccessFile, 0);
                if (eocd == null) {
                    eocd = ZipFileUtils.findEndOfCentralDirectory(randomAccessFile, 65535);
                }
            }
            if (eocd == null) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            ByteBuffer eocdBuffer = eocd.first;
            long eocdOffset = eocd.second;
            boolean hasZip64Locator = false;
            // A ZIP64 locator, when present, fills the 20 bytes right before the EOCD record, so
            // its signature is checked there.
            long locatorOffset = eocdOffset - 20;
            if (locatorOffset >= 0) {
                randomAccessFile.seek(locatorOffset);
                // ZIP64 end of central directory locator
                hasZip64Locator = randomAccessFile.readInt() == 1347094023;
            }

            if (hasZip64Locator) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            ZipFileUtils.checkLittleEndian(eocdBuffer);
            // Offset 16 of the EOCD record holds the central directory offset and offset 12 its
            // size, both unsigned 32-bit.
            long centralDirOffset = ZipFileUtils.readUnsignedInt(eocdBuffer, eocdBuffer.position() + 16);
            if (centralDirOffset > eocdOffset) {
                throw new Exception(new StringBuilder(XorStringDecoder.decode("", ""))
                        .append(centralDirOffset)
                        .append(XorStringDecoder.decode("", ""))
                        .append(eocdOffset).toString());
            }
            ZipFileUtils.checkLittleEndian(eocdBuffer);
            long centralDirSize = ZipFileUtils.readUnsignedInt(eocdBuffer, eocdBuffer.position() + 12);
            // The central directory must end exactly at the EOCD record, leaving no gap between
            // them.
            if (centralDirOffset + centralDirSize != eocdOffset) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            // At least 32 bytes must precede the central directory: the 24-byte footer plus the
            // block's leading 8-byte size.
            if (centralDirOffset < 32) {
                throw new Exception(XorStringDecoder.decode("", "").concat(String.valueOf(centralDirOffset)));
            }
            ByteBuffer footer = ByteBuffer.allocate(24);
            ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
            footer.order(byteOrder);
            randomAccessFile.seek(centralDirOffset - footer.capacity());
            randomAccessFile.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            // The footer is an 8-byte block size followed by two 8-byte magic values.
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            long blockSize = footer.getLong(0);
            // blockSize counts everything after the leading size field. The upper bound keeps 8 +
            // blockSize within int range.
            if (blockSize < footer.capacity() || blockSize > 2147483639) {
                throw new Exception(XorStringDecoder.decode("", "").concat(String.valueOf(blockSize)));
            }

            //  + I64:block_size
            int totalSize = (int) (8 + blockSize);
            // Example: blockSize 4096 gives totalSize 4104, so the block starts 4104 bytes before
            // the central directory.
            long blockOffset = centralDirOffset - totalSize;
            if (blockOffset < 0) {
                throw new Exception(XorStringDecoder.decode("", "").concat(String.valueOf(blockOffset)));
            }

            ByteBuffer block = ByteBuffer.allocate(totalSize);
            block.order(byteOrder);
            randomAccessFile.seek(blockOffset);
            randomAccessFile.readFully(block.array(), block.arrayOffset(), block.capacity());
            long sizeInBlock = block.getLong(0);
            // The leading size field must repeat the footer's size exactly.
            if (sizeInBlock != blockSize) {
                throw new Exception(new StringBuilder(XorStringDecoder.decode("", ""))
                        .append(sizeInBlock)
                        .append(XorStringDecoder.decode("", ""))
                        .append(blockSize).toString());
            }
            res = block;
        } catch (Throwable th) {
            // The file is closed before rethrowing; on success it is closed after the try.
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            throw th;
        }
        randomAccessFile.close();
        return res;
    }

}
