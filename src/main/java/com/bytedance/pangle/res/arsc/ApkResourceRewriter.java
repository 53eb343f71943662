/*
 * Rewrites resource IDs in place inside selected entries of an APK, using a JSON configuration
 * that maps hexadecimal IDs to "type name" strings. processArchive loads that configuration,
 * either from a file next to the archive or from an entry inside it, and builds a ResourceIdMapper
 * that looks each name up in the host application's resources. patchCentralDirectory maps the
 * archive as writable memory and finds the end of central directory record. It then walks the
 * central directory headers; for each listed entry, readLocalEntry copies out the stored bytes,
 * the table or chunk rewriter changes them, and they are copied back to the same offset. The
 * updated ID mapping is then saved beside the archive, and the outcome is returned as 100, 200 or
 * 300.
 */
package com.bytedance.pangle.res.arsc;

import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.FileCopier;
import com.bytedance.pangle.util.signature.ZipFileUtils;
import android.util.Pair;
import app.security.tamper.XorStringDecoder;
import app.common.text.StringJoiner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApkResourceRewriter {
    /**
     * Reads the local file header at the given offset and returns the absolute offset of the
     * entry's data with a copy of its bytes. An entry is accepted only when its compressed and
     * uncompressed sizes match, because the bytes are used as they sit in the archive and are
     * later written back over the same range.
     */
    private static Pair<Integer, byte[]> readLocalEntry(MappedByteBuffer archive, int localFileHeaderOffset, String entryName) {
        // 67324752 is 0x04034b50, the ZIP local file header signature, read little-endian.
        if (archive.getInt(localFileHeaderOffset) != 67324752) {
            throw new RuntimeException(new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(archive.getInt(localFileHeaderOffset)).append(XorStringDecoder.xorDecrypt("", "")).append(entryName).toString());
        }
        // The compressed size is at offset 18 of the local header and the uncompressed size at
        // offset 22.
        int compressedSize = archive.getInt(localFileHeaderOffset + 18);
        int uncompressedSize = archive.getInt(localFileHeaderOffset + 22);
        if (compressedSize != uncompressedSize) {
            throw new RuntimeException(StringJoiner.builderOf(entryName).append(XorStringDecoder.xorDecrypt("", "")).append(compressedSize).append(XorStringDecoder.xorDecrypt("", "")).append(uncompressedSize).toString());
        }
        byte[] data = new byte[uncompressedSize];
        // Data starts after the fixed header, the file name and the extra field
        int dataOffset = localFileHeaderOffset + 30 + archive.getShort(localFileHeaderOffset + 26) + archive.getShort(localFileHeaderOffset + 28);
        for (int index = 0; index < uncompressedSize; index++) {
            data[index] = archive.get(dataOffset + index);
        }
        return new Pair<>(dataOffset, data);
    }

    /**
     * The whole file is mapped read-write, so a put into the returned buffer changes the file
     * itself; the mapping stays usable after the RandomAccessFile is closed in the finally block.
     */
    private static MappedByteBuffer mapFile(File apkFile) throws IOException {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(apkFile, XorStringDecoder.xorDecrypt("", ""));
            FileChannel channel = randomAccessFile.getChannel();
            long size = channel.size();
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, size);
            // Reads the entire mapping once in 4 MiB chunks plus a remainder, which touches every
            // page and leaves the buffer position at the end; later code uses only absolute get
            // and put, so the position does not matter.
            byte[] chunk = new byte[4194304];
            long chunkCount = size / 4194304;
            int remainder = (int) (size % 4194304);
            int chunkIndex = 0;
            while (((long) chunkIndex) < chunkCount) {
                map.get(chunk);
                chunkIndex++;
            }
            if (remainder > 0) {
                map.get(new byte[remainder]);
            }
            // Every ZIP field read afterwards needs little-endian order, and this is set on the
            // buffer before it is returned.
            map.order(ByteOrder.LITTLE_ENDIAN);
            return map;
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
    }

    /**
     * Edits the listed entries of the archive in place. It throws when no end of central directory
     * record is found, when a listed entry is compressed, or when a header signature does not
     * match; errors from the rewriters are wrapped in RuntimeException. Each entry keeps its
     * length, so every offset in the archive stays valid after the write.
     */
    private static void patchCentralDirectory(File apkFile, HashSet<String> entryNames, ResourceIdMapper resourceIdMapper) throws Throwable {
        int eocdOffset;
        MappedByteBuffer mapFile = mapFile(apkFile);
        int capacity = mapFile.capacity();
        // Search backwards for the end of central directory record
        if (capacity < 22) {
            eocdOffset = -1;
        } else {
            // The search starts at the last possible record and moves one byte back at a time, up
            // to the 65535-byte maximum comment length. A candidate is accepted only when it
            // carries signature 0x06054b50 and its comment length field equals the distance moved.
            // For a 1000-byte file with no comment, the first candidate is 978 with commentLength
            // 0.
            int searchStart = capacity - 22;
            int min = Math.min(searchStart, 65535);
            int commentLength = 0;
            while (true) {
                if (commentLength >= min) {
                    eocdOffset = -1;
                    break;
                }
                int candidate = searchStart - commentLength;
                if (mapFile.getInt(candidate) == 101010256 && mapFile.getShort(candidate + 20) == commentLength) {
                    eocdOffset = candidate;
                    break;
                }
                commentLength++;
            }
        }
        if (eocdOffset != -1) {
            // The central directory size is at offset 12 of the record and its start offset at 16;
            // the walk stops when entryOffset reaches their sum.
            int centralDirSize = mapFile.getInt(eocdOffset + 12);
            int entryOffset = mapFile.getInt(eocdOffset + 16);
            int centralDirEnd = centralDirSize + entryOffset;
            while (entryOffset < centralDirEnd) {
                // 33639248 is 0x02014b50, the central directory file header signature.
                if (mapFile.getInt(entryOffset) == 33639248) {
                    int nameLength = mapFile.getShort(entryOffset + 28);
                    int extraLength = mapFile.getShort(entryOffset + 30);
                    byte[] nameBytes = new byte[nameLength];
                    for (int index = 0; index < nameLength; index++) {
                        // The file name begins right after the 46-byte fixed part of the central
                        // header.
                        nameBytes[index] = mapFile.get(entryOffset + 46 + index);
                    }
                    String entryName = new String(nameBytes);
                    int compressedSize = mapFile.getInt(entryOffset + 20);
                    int uncompressedSize = mapFile.getInt(entryOffset + 24);
                    // Entries not in the configured set are passed over without touching their
                    // data.
                    if (entryNames.contains(entryName)) {
                        if (compressedSize != uncompressedSize) {
                            throw new Throwable(StringJoiner.join("", "", StringJoiner.builderOf(entryName)));
                        }
                        // Offset 42 of the central header holds the position of the entry's local
                        // file header.
                        Pair<Integer, byte[]> localEntry = readLocalEntry(mapFile, mapFile.getInt(entryOffset + 42), entryName);
                        try {
                            byte[] data = localEntry.second;
                            // parseTable and ChunkRewriter receive the same array held in
                            // localEntry.second, so whatever they change is what gets copied back
                            // below.
                            if (!TextUtils.isEmpty(entryName) && resourceIdMapper.shouldProcess(entryName)) {
                                if (entryName.equals(XorStringDecoder.xorDecrypt("", "")) || (entryName.endsWith(XorStringDecoder.xorDecrypt("", "")) && entryName.startsWith(XorStringDecoder.xorDecrypt("", ""))) || TextUtils.equals(entryName, XorStringDecoder.xorDecrypt("", ""))) {
                                    ResourceTableUtils.parseTable(data, resourceIdMapper);
                                } else if (entryName.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    new ChunkRewriter(data, resourceIdMapper).process();
                                }
                            }
                        } catch (Throwable e) {
                            throw new RuntimeException(e);
                        }
                        // Write the patched entry data back into the mapped archive
                        for (int index = 0; index < localEntry.second.length; index++) {
                            mapFile.put(localEntry.first + index, localEntry.second[index]);
                        }
                    }
                    // The next header follows the 46-byte fixed part, the name, the extra field,
                    // and the comment whose length is stored at offset 32.
                    entryOffset += extraLength + nameLength + mapFile.getShort(entryOffset + 32) + 46;
                } else {
                    throw new RuntimeException(new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(mapFile.getInt(entryOffset)).toString());
                }
            }
            return;
        }
        // Reached only when no end of central directory record was found.
        throw new Throwable(XorStringDecoder.xorDecrypt("", ""));
    }

    /**
     * Returns 200 when the configuration entry is absent from the archive and 100 when the entries
     * were patched and the updated mapping was written. It returns 300 on any failure, after
     * appending a reason to sb. The zip file is closed on every path that returns.
     */
    public final int processArchive(File file, boolean useExternalConfig, StringBuilder sb) {
        int result;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            ZipEntry entry = zipFile.getEntry(XorStringDecoder.xorDecrypt("", ""));
            if (entry == null) {
                result = 200;
            } else {
                String content = null;
                // With useExternalConfig, the JSON is read from a file in the archive's directory
                // and decoded with the platform default charset; otherwise it is copied from the
                // entry inside the archive.
                if (useExternalConfig) {
                    File configFile = new File(file.getParentFile(), XorStringDecoder.xorDecrypt("", ""));
                    if (!configFile.exists()) {
                        ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(configFile.getAbsolutePath()).toString());
                        sb.append(XorStringDecoder.xorDecrypt("", ""));
                        sb.append(configFile.getAbsolutePath());
                        ZipFileUtils.closeQuietly(zipFile);
                        return 300;
                    } else {
                        FileInputStream fileInputStream = new FileInputStream(configFile);
                        FileChannel channel = fileInputStream.getChannel();
                        try {
                            ByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                            content = Charset.defaultCharset().newDecoder().decode(map.asReadOnlyBuffer()).toString();
                        } finally {
                            channel.close();
                            fileInputStream.close();
                        }
                    }
                } else {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    InputStream inputStream = zipFile.getInputStream(entry);
                    // When the entry has no stream, content becomes the empty string and the
                    // empty-content branch below reports 300.
                    if (inputStream != null) {
                        ReadableByteChannel source = Channels.newChannel(inputStream);
                        WritableByteChannel sink = Channels.newChannel(byteArrayOutputStream);
                        FileCopier.copy(source, sink);
                        source.close();
                        sink.close();
                    }
                    content = byteArrayOutputStream.toString();
                }

                if (TextUtils.isEmpty(content)) {
                    ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "").concat(String.valueOf(useExternalConfig)));
                    sb.append(XorStringDecoder.xorDecrypt("", ""));
                    sb.append(useExternalConfig);
                    result = 300;
                } else {
                    // The configuration is parsed twice, so the mapping being read stays unchanged
                    // while updatedConfig collects the remapped keys that are written out
                    // afterwards.
                    JSONObject config = new JSONObject(content);
                    JSONObject updatedConfig = new JSONObject(content);
                    JSONArray entryArray = (JSONArray) config.get(XorStringDecoder.xorDecrypt("", ""));
                    HashSet entryNames = new HashSet();
                    // Every element of the array is cast to String; a non-string element throws
                    // and ends in the 300 result.
                    for (int index = 0; index < entryArray.length(); index++) {
                        entryNames.add((String) entryArray.get(index));
                    }
                    final JSONObject idMapping = (JSONObject) config.get(XorStringDecoder.xorDecrypt("", ""));
                    final JSONObject updatedIdMapping = (JSONObject) updatedConfig.get(XorStringDecoder.xorDecrypt("", ""));
                    // A one-element array lets the anonymous mapper increment a counter that
                    // belongs to this method.
                    final int[] remappedCount = {0};
                    patchCentralDirectory(file, entryNames, new ResourceIdMapper() {
                        // Looks up the key built from the ID in hexadecimal and returns the ID
                        // unchanged when the mapping has no entry or the name cannot be resolved.
                        // The value must hold the resource type and name separated by a space, so
                        // "string app_name" becomes getIdentifier("app_name", "string", package).
                        // When that lookup returns 0, a second one is tried with a rewritten form
                        // of the name.
                        @Override
                        public final int remapId(int id) {
                            int identifier;
                            String key = new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(Integer.toHexString(id)).toString();
                            String resourceName = (String) idMapping.opt(key);
                            if (resourceName == null) {
                                return id;
                            }
                            int directIdentifier = Zeus.getAppApplication().getResources().getIdentifier(resourceName.split(" ")[1], resourceName.split(" ")[0], Zeus.getAppApplication().getPackageName());
                            if (directIdentifier != 0) {
                                identifier = directIdentifier;
                            } else {
                                identifier = Zeus.getAppApplication().getResources().getIdentifier(resourceName.split(" ")[1].replaceAll(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "")), resourceName.split(" ")[0], Zeus.getAppApplication().getPackageName());
                            }
                            if (identifier == 0) {
                                ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "").concat(String.valueOf(resourceName)));
                                return id;
                            }
                            // The mapping is rekeyed to the resolved ID. The old key is removed
                            // only while it still names this resource, so a key already taken over
                            // by another remap is kept.
                            String newKey = new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(Integer.toHexString(identifier)).toString();
                            if (TextUtils.equals(updatedIdMapping.optString(key), resourceName)) {
                                updatedIdMapping.remove(key);
                            }
                            try {
                                updatedIdMapping.put(newKey, resourceName);
                            } catch (Throwable e) {
                                ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), e);
                            }
                            // Only IDs that actually changed are counted for the debug log.
                            if (identifier != id) {
                                remappedCount[0] = remappedCount[0] + 1;
                            }
                            return identifier;
                        }

                        // Accepts exactly the entry names listed in the configuration.
                        @Override
                        public final boolean shouldProcess(String entryName) {
                            return entryNames.contains(entryName);
                        }
                    });
                    ZeusLogger.d(XorStringDecoder.xorDecrypt("", ""), new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(remappedCount[0]).toString());
                    // The updated mapping is written to a file beside the archive; if that fails,
                    // the contents of sb, which writeString receives, are logged and the result is
                    // 300.
                    if (!FileCopier.writeString(updatedConfig.toString(), new File(file.getParentFile(), XorStringDecoder.xorDecrypt("", "")), sb)) {
                        ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(sb.toString()).toString());
                        sb.append(XorStringDecoder.xorDecrypt("", ""));
                        result = 300;
                    } else {
                        result = 100;
                    }
                }
            }
        } catch (Throwable e) {
            // Any exception ends here with result 300 and its message appended to sb, including
            // JSON errors, a cast failure and anything thrown by patchCentralDirectory.
            ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), new StringBuilder(XorStringDecoder.xorDecrypt("", "")).append(e.getMessage()).toString(), e);
            sb.append(XorStringDecoder.xorDecrypt("", ""));
            sb.append(e.getMessage());
            result = 300;
        }
        if (zipFile != null) {
            ZipFileUtils.closeQuietly(zipFile);
        }
        return result;
    }
}
