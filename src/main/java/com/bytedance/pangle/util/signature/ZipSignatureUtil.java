/*
 * Builds a digest from the CRC32 values of a selected group of ZIP entries. It collects the CRC of
 * every entry whose name starts with a fixed prefix, sorts them in descending order and
 * concatenates their decimal forms. The result is digested only if three distinct name suffixes
 * were all seen. It returns {digest, label, error message}, with the label present only when the
 * digest is non-empty.
 */
package com.bytedance.pangle.util.signature;

import android.text.TextUtils;

import com.bytedance.pangle.util.StringDigests;

import app.security.tamper.XorStringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 根据 ZIP 中指定条目的 CRC 计算摘要
 */
public final class ZipSignatureUtil {

    public static String[] computeSignatureInfo(File file) {
        String str = "";
        ZipFile zipFile = null;
        String strDigest;
        String errorMessage;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ArrayList arrayList = new ArrayList();
            boolean z = false;
            boolean z2 = false;
            boolean z3 = false;
            // Every entry under the prefix adds its CRC, even one matching none of the three
            // suffixes; an entry whose CRC is unknown contributes -1.
            while (entries.hasMoreElements()) {
                ZipEntry zipEntryNextElement = entries.nextElement();
                if (zipEntryNextElement.getName().startsWith(XorStringDecoder.decode("", ""))) {
                    if (zipEntryNextElement.getName().endsWith(XorStringDecoder.decode("", ""))) {
                        z = true;
                    } else if (zipEntryNextElement.getName().endsWith(XorStringDecoder.decode("", ""))) {
                        z2 = true;
                    } else if (zipEntryNextElement.getName().endsWith(XorStringDecoder.decode("", ""))) {
                        z3 = true;
                    }
                    arrayList.add(Long.valueOf(zipEntryNextElement.getCrc()));
                }
            }
            // Sorting makes the string independent of entry order. For example, CRCs 10, 300 and
            // 25 become "3002510".
            Collections.sort(arrayList, Collections.reverseOrder());
            StringBuilder sb = new StringBuilder();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
            }
            if (z && z2 && z3) {
                strDigest = StringDigests.digest(sb.toString());
                errorMessage = "";
            } else {
                errorMessage = XorStringDecoder.decode("", "");
                strDigest = "";
            }
        } catch (Exception unused) {
            ZipFileUtils.closeQuietly(zipFile);
            strDigest = "";
            errorMessage = "";
            return new String[]{strDigest, !TextUtils.isEmpty(strDigest) ? XorStringDecoder.decode("", "") : str, errorMessage};
        } catch (Throwable th) {
            ZipFileUtils.closeQuietly(zipFile);
            throw th;
        }
        ZipFileUtils.closeQuietly(zipFile);
        return new String[]{strDigest, !TextUtils.isEmpty(strDigest) ? XorStringDecoder.decode("", "") : str, errorMessage};
    }

}
