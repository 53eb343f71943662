/*
 * Groups a zip file with its parsed central directory and the little-endian writer used for it;
 * all three fields are public and can be replaced.
 */
package com.bytedance.pangle.util.zipalign.model;

import com.bytedance.pangle.util.zipalign.io.LittleEndianWriter;

import java.io.File;

/** A zip file read by ZipReaderFactory. */
public final class ZipArchive {
    public File file;
    public CentralDirectory centralDirectory = new CentralDirectory();
    public LittleEndianWriter writer = new LittleEndianWriter();
}
