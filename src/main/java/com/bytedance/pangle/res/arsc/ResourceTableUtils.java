/*
 * Rewrites resource IDs inside a resources.arsc byte array in place. parseTable runs a TableParser
 * over the bytes through a little-endian reader on a counting stream. The parser can then call
 * remapAndWriteId to patch one ID at a known offset, and reorderEntries to re-sort 20-byte records
 * after remapping.
 */
package com.bytedance.pangle.res.arsc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 解析并修改 resources.arsc，以重新映射资源 ID
 */

public final class ResourceTableUtils {

    /**
     * The counting stream wraps the whole array from offset 0, so its byte count is the current
     * offset into data, narrowed from long to int.
     */
    public static int getPosition(ResChunkReader resChunkReader) {
        return (int) resChunkReader.input.getSource().getCount();
    }

    public static void parseTable(byte[] data, ResourceIdMapper resourceIdMapper) throws IOException {
        TableParser parser = new TableParser(data, resourceIdMapper);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        parser.reader = new ResChunkReader(new LittleEndianDataInput(new CountingInputStream(bais)));
        parser.start();
        // step() is called until it returns 1; any other value means parsing goes on.
        while (parser.step() != 1) {
        }
    }


    public static int remapAndWriteId(byte[] data, int id, int index, ResourceIdMapper resourceIdMapper) {
        // 包 ID 不小于 0x7F 的资源 ID 需要重新映射
        if (id >= 2130706432) {
            id = resourceIdMapper.remapId(id);
            // Written little-endian at index..index+3, so 0x7F010002 is stored as bytes 02 01 01
            // 7F.
            byte[] idBytes = intToBytes(id);
            data[index] = idBytes[0];
            data[index + 1] = idBytes[1];
            data[index + 2] = idBytes[2];
            data[index + 3] = idBytes[3];
        }
        return id;
    }

    // 每项 5 个 int（20 字节），按映射后的 ID 顺序重排
    public static void reorderEntries(int start, byte[] data, int[] attrs, int count, HashMap<Integer, Integer> map) {
        HashMap attrBytesByIndex = new HashMap();

        HashMap indexById = new HashMap();
        int firstIndex = -1;
        // attrs holds count records of five ints, the second being a name index. Only records
        // whose name index is a key of map move, and they are written back into consecutive slots
        // from the first matching record, in ascending order of mapped ID. Example: record 0 maps
        // to 0x7F010005 and record 1 to 0x7F010002, so record 1's bytes land in slot 0 and record
        // 0's in slot 1.
        for (int index = 0; index < count; index++) {
            int attrIntsAt = index * 5;
            int nameIndex = attrs[attrIntsAt + 1];
            if (map.containsKey(Integer.valueOf(nameIndex))) {
                if (firstIndex == -1) {
                    firstIndex = index;
                }
                int attrOffset = (attrIntsAt * 4) + start;
                attrBytesByIndex.put(Integer.valueOf(index), Arrays.copyOfRange(data, attrOffset, attrOffset + 20));
                // If two records map to the same ID, the later index overwrites the earlier one
                // here.
                indexById.put(map.get(Integer.valueOf(nameIndex)), Integer.valueOf(index));
            }
        }
        ArrayList sortedIds = new ArrayList(indexById.keySet());
        Collections.sort(sortedIds);
        int slot = 0;
        Iterator it = sortedIds.iterator();
        while (it.hasNext()) {
            byte[] attrBytes = (byte[]) attrBytesByIndex.get(indexById.get(it.next()));
            System.arraycopy(attrBytes, 0, data, (((firstIndex + slot) * 5) * 4) + start, attrBytes.length);
            slot++;
        }
    }

    private static byte[] intToBytes(int i) {
        byte[] bArr = new byte[4];
        bArr[0] = (byte) (i >> 0);
        bArr[1] = (byte) (i >> 8);
        bArr[2] = (byte) (i >> 16);
        bArr[3] = (byte) (i >> 24);
        return bArr;
    }
}
