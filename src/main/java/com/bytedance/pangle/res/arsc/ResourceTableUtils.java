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

    public static int getIntValue(ResChunkReader resChunkReader) {
        return (int) resChunkReader.input.getSource().getCount();
    }

    public static void parseTable(byte[] bArr, ResourceIdMapper resourceIdMapper) throws IOException {
        TableParser parser = new TableParser(bArr, resourceIdMapper);
        ByteArrayInputStream bais = new ByteArrayInputStream(bArr);
        parser.reader = new ResChunkReader(new LittleEndianDataInput(new CountingInputStream(bais)));
        parser.start();
        while (parser.step() != 1) {
        }
    }


    public static int remapAndWriteId(byte[] bArr, int i, int index, ResourceIdMapper resourceIdMapper) {
        // 包 ID 不小于 0x7F 的资源 ID 需要重新映射
        if (i >= 2130706432) {
            i = resourceIdMapper.remapId(i);
            byte[] iToBytes = intToBytes(i);
            bArr[index] = iToBytes[0];
            bArr[index + 1] = iToBytes[1];
            bArr[index + 2] = iToBytes[2];
            bArr[index + 3] = iToBytes[3];
        }
        return i;
    }

    // 每项 5 个 int（20 字节），按映射后的 ID 顺序重排
    public static void reorderEntries(int i, byte[] bArr, int[] iArr, int i2, HashMap<Integer, Integer> map) {
        HashMap hashMap = new HashMap();

        HashMap hashMap2 = new HashMap();
        int iMin = -1;
        for (int i3 = 0; i3 < i2; i3++) {
            int i4 = i3 * 5;
            int i5 = iArr[i4 + 1];
            if (map.containsKey(Integer.valueOf(i5))) {
                if (iMin == -1) {
                    iMin = i3;
                }
                int i6 = (i4 * 4) + i;
                hashMap.put(Integer.valueOf(i3), Arrays.copyOfRange(bArr, i6, i6 + 20));
                hashMap2.put(map.get(Integer.valueOf(i5)), Integer.valueOf(i3));
            }
        }
        ArrayList arrayList = new ArrayList(hashMap2.keySet());
        Collections.sort(arrayList);
        int i7 = 0;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            byte[] bArr2 = (byte[]) hashMap.get(hashMap2.get((Integer) it.next()));
            System.arraycopy(bArr2, 0, bArr, (((iMin + i7) * 5) * 4) + i, bArr2.length);
            i7++;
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
