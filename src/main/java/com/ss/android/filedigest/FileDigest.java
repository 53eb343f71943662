/*
 * Computes and checks hex digests of a file or DataSource, hashing either the whole content or
 * equal-length segments taken from the start, from evenly spaced positions and from the end.
 * fileDigest and verify both reach computeSegmentDigest, which reads through updateDigest and then
 * closes the source. A sampled digest is prefixed with a key that encodes its count and segment
 * length. parseHeader reads that key back into a SegmentHeader, so verify can recompute with the
 * same parameters and return an integer code for each outcome.
 */
package com.ss.android.filedigest;

import app.security.tamper.XorStringDecoder;
import app.common.text.StringJoiner;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigest {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static int verify(String checksum, File file) {
        return verify(checksum, file, null);
    }

    /**
     * Returns 0 on a match, 1 on a mismatch, 2 for an empty checksum, 3 for a header version above
     * 1, 4 when the key cannot be parsed, 5 when there is nothing to read, 6 when no digest was
     * produced and 99 on other failures. A supplied source is closed before returning 3, 4 or 5.
     */
    public static int verify(String checksum, File file, DataSource dataSource) {
        if (checksum == null || checksum.length() == 0) {
            return 2;
        }
        boolean hasVerifyFile;
        try {
            // A source needs a positive length, but a file only has to exist, so an empty file
            // still goes on to be hashed.
            hasVerifyFile = dataSource != null ? dataSource.length() > 0 : file != null && file.exists();
            if (!hasVerifyFile) {
                try {
                    if (dataSource != null) {
                        dataSource.close();
                    }
                } catch (Throwable ignored) {
                }
                return 5;
            }
        } catch (Throwable ignored) {
            return 99;
        }
        String calculated;
        int segmentSize = -1;
        long fileSize = -1;
        SegmentHeader segmentHeader = null;
        try {
            // Text without the key prefix parses to null and is compared later as a plain
            // whole-file digest. A prefixed string with missing or non-hex fields throws here and
            // yields 4.
            segmentHeader = parseHeader(checksum);
        } catch (Throwable ignored) {
            try {
                if (dataSource != null) {
                    dataSource.close();
                }
            } catch (Throwable closeFailed) {
            }
            return 4;
        }
        try {
            if (segmentHeader != null) {
                if (SegmentHeader.getVersion(segmentHeader) > 1) {
                    try {
                        if (dataSource != null) {
                            dataSource.close();
                        }
                    } catch (Throwable closeFailed) {
                    }
                    return 3;
                }
                // parseHeader fills the header in key order, so its segmentSize field holds the
                // segment count and its fileSize field holds the per-segment length. That is the
                // order they are passed below. Without a header both stay -1, which
                // computeSegmentDigest turns into a whole-file hash.
                segmentSize = SegmentHeader.getSegmentSize(segmentHeader);
                fileSize = SegmentHeader.getFileSize(segmentHeader);
            }
            try {
                if (dataSource != null) {
                    calculated = computeSegmentDigest(dataSource, segmentSize, fileSize);
                } else {
                    calculated = digestFile(file, segmentSize, fileSize);
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
                calculated = null;
            }
            if (calculated == null || calculated.length() == 0) {
                return 6;
            }
            // A parsed header whose version or count is not 1 is matched field by field: the
            // recomputed string is parsed too, and its two numbers and its digest part must equal
            // the expected ones. Everything else is compared as whole strings.
            if (segmentHeader != null && (SegmentHeader.getVersion(segmentHeader) != 1 || SegmentHeader.getSegmentCount(segmentHeader) != 1)) {
                SegmentHeader calculatedHeader = null;
                if (SegmentHeader.getDigest(segmentHeader) != null) {
                    try {
                        calculatedHeader = parseHeader(calculated);
                    } catch (Throwable ignored) {
                    }
                    if (calculatedHeader == null || SegmentHeader.getSegmentSize(segmentHeader) != SegmentHeader.getSegmentSize(calculatedHeader) || SegmentHeader.getFileSize(segmentHeader) != SegmentHeader.getFileSize(calculatedHeader) || !SegmentHeader.getDigest(segmentHeader).equals(SegmentHeader.getDigest(calculatedHeader))) {
                        return 1;
                    }
                    return 0;
                }
                return 1;
            } else if (calculated.equals(checksum)) {
                return 0;
            } else {
                return 1;
            }
        } catch (Throwable ignored) {
            return 99;
        }
    }

    /**
     * Returns null when the prefix is absent. Otherwise the digest part is what follows the first
     * separator and the version is the key's second field. For version 1 or lower, the count and
     * the two hex numbers come from the third and fourth fields.
     */
    private static SegmentHeader parseHeader(String str) {
        if (!str.startsWith(XorStringDecoder.decode("", ""))) {
            return null;
        }
        String[] mainSegments = str.split(XorStringDecoder.decode("", ""));
        SegmentHeader header = new SegmentHeader();
        String[] infos = mainSegments[0].split(XorStringDecoder.decode("", ""));
        SegmentHeader.setVersion(header, Integer.parseInt(infos[1]));
        if (SegmentHeader.getVersion(header) > 1) {
            return header;
        }
        SegmentHeader.setSegmentCount(header, Integer.parseInt(infos[2]));
        String[] segments = infos[3].split(XorStringDecoder.decode("", ""));
        SegmentHeader.setSegmentSize(header, (int) decodeLong(segments[0]));
        SegmentHeader.setFileSize(header, decodeLong(segments[1]));
        SegmentHeader.setDigest(header, mainSegments[1]);
        return header;
    }

    private static String buildKey(int segmentCount, long segmentSize) {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.decode("", ""));
        StringJoiner.appendString(sb, encodeLong(segmentCount), "", "");
        return sb.append(encodeLong(segmentSize)).toString();
    }

    /**
     * decodeLong inverts this. For 9: 9 << 4 = 144, plus 31 = 175, written as "af".
     */
    private static String encodeLong(long value) {
        return Long.toHexString((value << 4) + 31);
    }

    /**
     * Returns bare hex for a whole-source hash, and the key, a separator and the hex otherwise.
     * Once inside the try, the source is closed whether hashing succeeds or throws.
     */
    private static String computeSegmentDigest(DataSource dataSource, int segmentCount, long segmentSize) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(XorStringDecoder.decode("", ""));
        if (messageDigest == null) {
            return "";
        }
        try {
            long fileSize = dataSource.length();
            // Falls back to one whole-source segment when either parameter is not positive or the
            // sampled bytes would exceed 80% of the size. With 9 and 8192 on a 100000-byte source,
            // 73728 is under 80000, so sampling is used.
            if (segmentCount <= 0 || segmentSize <= 0 || segmentCount * segmentSize > (fileSize * 8) / 10) {
                segmentSize = fileSize;
                segmentCount = 1;
            }
            byte[] buffer = new byte[8192];
            long offset = 0;
            // Hash the first segment, evenly spaced middle segments and the last segment.
            updateDigest(dataSource, messageDigest, buffer, 0, segmentSize);
            if (segmentCount > 2) {
                int gapCount = segmentCount - 1;
                // Integer division spreads the leftover bytes into equal gaps. In that example the
                // gap is (100000 - 73728) / 8 = 3284, so seven middle segments start at 11476,
                // 22952 and so on, and the last segment starts at 91808.
                long gap = (fileSize - segmentCount * segmentSize) / gapCount;
                for (int i = 1; i < gapCount; i++) {
                    offset += segmentSize + gap;
                    updateDigest(dataSource, messageDigest, buffer, offset, segmentSize);
                }
            }
            if (segmentCount > 1) {
                updateDigest(dataSource, messageDigest, buffer, fileSize - segmentSize, segmentSize);
            }
            String result = toHexString(messageDigest.digest());
            // A single segment shorter than the source still gets a key, so verify can tell it
            // apart from a whole-file hash.
            if (segmentCount == 1 && segmentSize == fileSize) {
                return result;
            }
            return buildKey(segmentCount, segmentSize) + XorStringDecoder.decode("", "") + result;
        } finally {
            try {
                dataSource.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Files under 92160 bytes fail the 80% test for 9 segments of 8192 bytes and are hashed whole.
     */
    public static String fileDigest(File file) {
        return fileDigest(file, 9, 8192);
    }

    public static String fileDigest(File file, int segmentCount, long segmentSize) {
        try {
            if (file == null || !file.exists()) {
                return "";
            }
            return digestFile(file, segmentCount, segmentSize);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            return "";
        }
    }

    /**
     * Writes two lowercase characters per byte, high nibble first, so -1 becomes "ff" and 10
     * becomes "0a". Masking with 255 undoes sign extension.
     */
    private static String toHexString(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException(XorStringDecoder.decode("", ""));
        }
        int length = bytes.length;
        int charCount = length * 2;
        char[] chars = new char[charCount];
        int charIndex = 0;
        for (int i = 0; i < length; i++) {
            int value = 255 & bytes[i];
            chars[charIndex++] = HEX_DIGITS[value >> 4];
            chars[charIndex++] = HEX_DIGITS[value & 15];
        }
        return new String(chars, 0, charCount);
    }

    /**
     * Seeks to the offset and feeds exactly length bytes to the digest in buffer-sized chunks. A
     * read of zero or less throws with the read result, the bytes so far and the target, so a
     * short source cannot loop forever.
     */
    private static void updateDigest(DataSource dataSource, MessageDigest messageDigest, byte[] buffer, long offset, long length) throws IOException {
        dataSource.seek(offset, length);
        long readTotal = 0;
        while (readTotal < length) {
            int read = dataSource.read(buffer, 0, (int) Math.min(length - readTotal, buffer.length));
            if (read > 0) {
                messageDigest.update(buffer, 0, read);
                readTotal += read;
            } else {
                throw new IOException(XorStringDecoder.decode("", "") + read + XorStringDecoder.decode("", "") + readTotal
                        + XorStringDecoder.decode("", "") + length);
            }
        }
    }

    /**
     * Undoes encodeLong: "af" parses to 175, and (175 - 31) >> 4 = 9. Unparsable text is rethrown
     * naming the input, which verify turns into code 4.
     */
    private static long decodeLong(String str) {
        long value;
        try {
            value = Long.parseLong(str, 16);
        } catch (Throwable ignored) {
            throw new RuntimeException(StringJoiner.appendString(new StringBuilder(), "", "", str).toString());
        }
        return (value - 31) >> 4;
    }

    private static String digestFile(File file, int segmentCount, long segmentSize) throws IOException, NoSuchAlgorithmException {
        return computeSegmentDigest(new FileDataSource(file), segmentCount, segmentSize);
    }

    /**
     * Parsed key, created only by FileDigest through the private constructor and used through
     * static accessors that take the instance. Each setter returns the value it stores.
     */
    public static class SegmentHeader {

        private int version;
        private int segmentCount;
        private int segmentSize;
        private long fileSize;
        private String digest;

        private SegmentHeader() {
        }

        public static int getVersion(SegmentHeader header) {
            return header.version;
        }

        public static int setVersion(SegmentHeader header, int version) {
            header.version = version;
            return version;
        }

        public static long setFileSize(SegmentHeader header, long fileSize) {
            header.fileSize = fileSize;
            return fileSize;
        }

        public static String setDigest(SegmentHeader header, String digest) {
            header.digest = digest;
            return digest;
        }

        public static int getSegmentCount(SegmentHeader header) {
            return header.segmentCount;
        }

        public static int getSegmentSize(SegmentHeader header) {
            return header.segmentSize;
        }

        public static int setSegmentCount(SegmentHeader header, int segmentCount) {
            header.segmentCount = segmentCount;
            return segmentCount;
        }

        public static int setSegmentSize(SegmentHeader header, int segmentSize) {
            header.segmentSize = segmentSize;
            return segmentSize;
        }

        public static long getFileSize(SegmentHeader header) {
            return header.fileSize;
        }

        public static String getDigest(SegmentHeader header) {
            return header.digest;
        }
    }
}
