/*
 * Rewrites a binary XML buffer in place, one chunk at a time, following each chunk's size field.
 * The resource-map pass remaps every id and records it in attributeIds under its index. Each start
 * tag then has its reference and attribute values remapped, and its attributes are handed to
 * reorderEntries as five ints each, together with that map. The walk relies on the map chunk
 * coming before any start tag, so that attributeIds is already filled.
 */
package com.bytedance.pangle.res.arsc;

import java.util.HashMap;

/**
 * Remaps, in place, the resource ids of a binary XML: its resource map, and each start tag's
 * reference/attribute values; the attributes are then put back in the order of their new ids.
 */
public final class ChunkRewriter {
    private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int RES_XML_RESOURCE_MAP_TYPE = 0x0180;

    private final byte[] data;
    private final ResourceIdMapper mapper;
    private final HashMap<Integer, Integer> attributeIds = new HashMap<>();

    public ChunkRewriter(byte[] data, ResourceIdMapper mapper) {
        this.data = data;
        this.mapper = mapper;
    }

    public void process() {
        // The file header's own headerSize, stored at offset 2, is where the first child chunk
        // begins; with a standard 8-byte header the walk starts at 8.
        int at = readShort(2);
        while (at + 8 <= data.length) {
            int type = readShort(at);
            int headerSize = readShort(at + 2);
            int size = readInt(at + 4);
            if (type == RES_XML_RESOURCE_MAP_TYPE) {
                for (int i = 0, id = at + headerSize; id < at + size; i++, id += 4) {
                    attributeIds.put(i, ResourceTableUtils.remapAndWriteId(data, readInt(id), id, mapper));
                }
            } else if (type == RES_XML_START_ELEMENT_TYPE) {
                int ext = at + headerSize;
                int attrStart = ext + readShort(ext + 8);
                int attrSize = readShort(ext + 10);
                int count = readShort(ext + 12);
                // Each 20-byte attribute is copied as five little-endian ints after it is
                // remapped, so reorderEntries sees the new ids.
                int[] ints = new int[count * 5];
                for (int i = 0; i < count; i++) {
                    int attr = attrStart + i * attrSize;
                    // Byte 15 of an attribute is the dataType of its typed value; types 1 and 2
                    // are reference and attribute, and their data word at offset 16 holds an id.
                    if (data[attr + 15] == 1 || data[attr + 15] == 2) {
                        ResourceTableUtils.remapAndWriteId(data, readInt(attr + 16), attr + 16, mapper);
                    }
                    for (int j = 0; j < 5; j++) {
                        ints[i * 5 + j] = readInt(attr + j * 4);
                    }
                }
                ResourceTableUtils.reorderEntries(attrStart, data, ints, count, attributeIds);
            }
            at += size;
        }
    }

    private int readShort(int at) {
        return (data[at] & 255) | (data[at + 1] & 255) << 8;
    }

    private int readInt(int at) {
        return readShort(at) | readShort(at + 2) << 16;
    }
}
