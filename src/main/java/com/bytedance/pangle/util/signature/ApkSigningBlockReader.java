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
    private static String signatureBlockId = "";
    private static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;

    private static final int V_SIGNING_BLOCK_V2 = 0x7109871a;
    private static final int V_SIGNING_BLOCK_V3 = 0xf05368c0;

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
        String str = "";
        signatureBlockId = "";

        try {
            ByteBuffer findSigningBlock = findSigningBlock(file);
            if (findSigningBlock.order() != ByteOrder.LITTLE_ENDIAN) {
                throw new IllegalArgumentException(XorStringDecoder.decode("", ""));
            }
            int position = findSigningBlock.capacity() - 24;
            ByteBuffer sliceBuffer = sliceBuffer(findSigningBlock, position);
            int i = 0;
            boolean z = false;
            while (true) {
                if (sliceBuffer.hasRemaining()) {
                    int p = i + 1;
                    if (sliceBuffer.remaining() < 8) {
                        throw new Exception(XorStringDecoder.decode("", "").concat(String.valueOf(p)));
                    }

                    long ul = sliceBuffer.getLong();
                    if (ul >= 4 && ul <= 2147483647L) {
                        int i2 = (int) ul;
                        int position2 = sliceBuffer.position() + i2;
                        if (i2 > sliceBuffer.remaining()) {
                            throw new Exception(new StringBuilder(XorStringDecoder.decode("", ""))
                                    .append(p)
                                    .append(XorStringDecoder.decode("", ""))
                                    .append(i2)
                                    .append(XorStringDecoder.decode("", ""))
                                    .append(sliceBuffer.remaining()).toString());
                        }
                        int i3 = sliceBuffer.getInt();
                        if (i3 == V_SIGNING_BLOCK_V3) {
                            signatureBlockId = XorStringDecoder.decode("", "");
                            z = true;
                            break;
                        } else if (i3 == V_SIGNING_BLOCK_V2) {
                            signatureBlockId = XorStringDecoder.decode("", "");
                            z = true;
                            break;
                        }
                        ((Buffer) sliceBuffer).position(position2);
                        i = p;
                    } else {
                        throw new Exception(new StringBuilder(XorStringDecoder.decode("", ""))
                                .append(p)
                                .append(XorStringDecoder.decode("", ""))
                                .append(ul).toString());
                    }
                } else {
                    break;
                }
            }

            if (z) {
                strDigest = StringDigests.digest(findSigningBlock.array());
                str = "";
            } else {
                str = XorStringDecoder.decode("", "");
            }
        } catch (Exception unused) {
            //Ignored
        }

        return new String[]{strDigest, signatureBlockId, str};
    }


    private static ByteBuffer findSigningBlock(File file) throws Exception {
        RandomAccessFile randomAccessFile = null;
        ByteBuffer res;
        try {
            randomAccessFile = new RandomAccessFile(file, XorStringDecoder.decode("", ""));
            Pair<ByteBuffer, Long> pairFindEndOfCentralDirectory = null;
            if (randomAccessFile.length() >= 22) {
                pairFindEndOfCentralDirectory = ZipFileUtils.findEndOfCentralDirectory(randomAccessFile, 0);
                if (pairFindEndOfCentralDirectory == null) {
                    pairFindEndOfCentralDirectory = ZipFileUtils.findEndOfCentralDirectory(randomAccessFile, 65535);
                }
            }
            if (pairFindEndOfCentralDirectory == null) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            ByteBuffer byteBuffer = pairFindEndOfCentralDirectory.first;
            long i2 = pairFindEndOfCentralDirectory.second;
            boolean z = false;
            long j = i2 - 20;
            if (j >= 0) {
                randomAccessFile.seek(j);
                // ZIP64 end of central directory locator
                z = randomAccessFile.readInt() == 1347094023;
            }

            if (z) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            ZipFileUtils.checkLittleEndian(byteBuffer);
            long iU = ZipFileUtils.readUnsignedInt(byteBuffer, byteBuffer.position() + 16);
            if (iU > i2) {
                throw new Exception(new StringBuilder(XorStringDecoder.decode("", ""))
                        .append(iU)
                        .append(XorStringDecoder.decode("", ""))
                        .append(i2).toString());
            }
            ZipFileUtils.checkLittleEndian(byteBuffer);
            long iU2 = ZipFileUtils.readUnsignedInt(byteBuffer, byteBuffer.position() + 12);
            if (iU + iU2 != i2) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            if (iU < 32) {
                throw new Exception(XorStringDecoder.decode("", "").concat(String.valueOf(iU)));
            }
            ByteBuffer byteBufferAllocate = ByteBuffer.allocate(24);
            ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
            byteBufferAllocate.order(byteOrder);
            randomAccessFile.seek(iU - byteBufferAllocate.capacity());
            randomAccessFile.readFully(byteBufferAllocate.array(), byteBufferAllocate.arrayOffset(), byteBufferAllocate.capacity());
            if (byteBufferAllocate.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || byteBufferAllocate.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                throw new Exception(XorStringDecoder.decode("", ""));
            }
            long j2 = byteBufferAllocate.getLong(0);
            if (j2 < byteBufferAllocate.capacity() || j2 > 2147483639) {
                throw new Exception(XorStringDecoder.decode("", "").concat(String.valueOf(j2)));
            }

            //  + I64:block_size
            int i3 = (int) (8 + j2);
            long j3 = iU - i3;
            if (j3 < 0) {
                throw new Exception(XorStringDecoder.decode("", "").concat(String.valueOf(j3)));
            }

            ByteBuffer byteBufferAllocate2 = ByteBuffer.allocate(i3);
            byteBufferAllocate2.order(byteOrder);
            randomAccessFile.seek(j3);
            randomAccessFile.readFully(byteBufferAllocate2.array(), byteBufferAllocate2.arrayOffset(), byteBufferAllocate2.capacity());
            long j4 = byteBufferAllocate2.getLong(0);
            if (j4 != j2) {
                throw new Exception(new StringBuilder(XorStringDecoder.decode("", ""))
                        .append(j4)
                        .append(XorStringDecoder.decode("", ""))
                        .append(j2).toString());
            }
            res = Pair.create(byteBufferAllocate2, j3).first;
        } catch (Throwable th) {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            throw th;
        }
        randomAccessFile.close();
        return res;
    }

}
