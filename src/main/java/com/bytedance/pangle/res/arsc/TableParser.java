/*
 * Rewrites resource ids in a resources.arsc buffer in place. Chunk headers are read through a
 * ResChunkReader over the same bytes, while ids are patched directly in data by offset. The reader
 * field must be set before step is called, and start does nothing. Each step consumes one chunk:
 * it descends into table and package chunks, handles type chunks and skips everything else, so the
 * caller loops until step returns 1.
 */
package com.bytedance.pangle.res.arsc;

import java.io.IOException;

/**
 * Walks a resources.arsc chunk by chunk and remaps, in place, every resource id that a type chunk holds:
 * bag parents, bag keys and reference/attribute values.
 */
public final class TableParser {
    private static final int RES_TABLE_TYPE = 0x0002;
    private static final int RES_TABLE_PACKAGE_TYPE = 0x0200;
    private static final int RES_TABLE_TYPE_TYPE = 0x0201;

    private final byte[] data;
    private final ResourceIdMapper mapper;
    public ResChunkReader reader;

    public TableParser(byte[] data, ResourceIdMapper mapper) {
        this.data = data;
        this.mapper = mapper;
    }

    public void start() {
    }

    /** Handles the next chunk; returns 1 at the end of the table, else 0. */
    public int step() throws IOException {
        int start = ResourceTableUtils.getPosition(reader);
        // Fewer than 8 remaining bytes cannot hold a chunk header, so the walk ends here.
        if (start + 8 > data.length) {
            return 1;
        }
        int type = reader.readUnsignedShort();
        int headerSize = reader.readUnsignedShort();
        int size = reader.readInt();
        if (type == RES_TABLE_TYPE || type == RES_TABLE_PACKAGE_TYPE) {
            // container chunks: go on with their children
            reader.skipBytes(headerSize - 8);
        } else if (type == RES_TABLE_TYPE_TYPE) {
            // Skips the four bytes of id, res0 and reserved that follow the 8-byte chunk header.
            reader.skipBytes(4);
            int entryCount = reader.readInt();
            int entriesStart = reader.readInt();
            int[] offsets = new int[entryCount];
            for (int i = 0; i < entryCount; i++) {
                // The offset table starts right after the header, so the offset of entry i is at
                // start + headerSize + 4i; an offset of -1 marks an absent entry.
                offsets[i] = readInt(start + headerSize + i * 4);
            }
            for (int offset : offsets) {
                if (offset != -1) {
                    remapEntry(start + entriesStart + offset);
                }
            }
            // Moves to the chunk's end regardless of what the entry walk read, so the next step
            // begins at the next chunk.
            reader.skipBytes(start + size - ResourceTableUtils.getPosition(reader));
        } else {
            reader.skipBytes(size - 8);
        }
        return 0;
    }

    private void remapEntry(int at) {
        // The first word packs the entry size in its low half and the flags in its high half; flag
        // bit 1 marks a bag entry, whose parent id is at offset 8, whose count is at 12, and whose
        // map items are each 12 bytes: a name id followed by a value.
        int entrySize = readInt(at) & 0xffff;
        int flags = readInt(at) >>> 16;
        if ((flags & 1) != 0) {
            ResourceTableUtils.remapAndWriteId(data, readInt(at + 8), at + 8, mapper);
            int count = readInt(at + 12);
            for (int i = 0, map = at + entrySize; i < count; i++, map += 12) {
                ResourceTableUtils.remapAndWriteId(data, readInt(map), map, mapper);
                remapValue(map + 4);
            }
        } else {
            remapValue(at + entrySize);
        }
    }

    // Res_value: size(2), res0(1), dataType(1), data(4); types 1 and 2 are reference and attribute.
    private void remapValue(int at) {
        int dataType = data[at + 3];
        if (dataType == 1 || dataType == 2) {
            ResourceTableUtils.remapAndWriteId(data, readInt(at + 4), at + 4, mapper);
        }
    }

    private int readInt(int at) {
        return (data[at] & 255) | (data[at + 1] & 255) << 8 | (data[at + 2] & 255) << 16 | (data[at + 3] & 255) << 24;
    }
}
