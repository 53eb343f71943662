/*
 * Describes one entry's layout so its byte span can be worked out as local header, then data, then
 * an optional data descriptor.
 */
package com.bytedance.pangle.util.zipalign.model;

/** One zip entry: its local header size parts, data size and its central-directory record. */
public final class ZipEntry2 {
    public String name;
    public int nameLength;
    public int extraLength;
    public long localHeaderOffset;
    public long compressedSize;
    public int descriptorSize;
    public byte[] centralRecord;

    public long getHeaderSize() {
        // 30 is the fixed part of a zip local header; a 10-byte name and no extra field give 40.
        return 30L + nameLength + extraLength;
    }

    public long getDataSize() {
        return compressedSize + descriptorSize;
    }

    public long getTotalSize() {
        return getHeaderSize() + getDataSize();
    }
}
