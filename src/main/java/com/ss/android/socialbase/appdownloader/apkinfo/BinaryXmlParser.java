/*
 * Loads the whole document into a little-endian ByteBuffer, then walks it chunk by chunk. String
 * pool chunks fill the string table; each start-tag chunk stops the walk so the attribute getters
 * can read that tag. Callers call parse first, then loop on nextEvent until it returns
 * END_DOCUMENT. The getters always refer to the most recent start tag.
 */
package com.ss.android.socialbase.appdownloader.apkinfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an APK's compiled (binary) XML: its string pool and the attributes of each start tag.
 * nextEvent gives 1 at the end of the document and 2 at a start tag, as XmlPullParser does.
 */
public class BinaryXmlParser {
    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_START_TAG = 0x0102;
    private ByteBuffer buffer;
    private String[] strings = new String[0];
    /**
     * The absolute offset of the current start tag's first 20-byte attribute record, and how many
     * records follow it.
     */
    private int attributeStart;
    private int attributeCount;

    public void parse(InputStream in) throws IOException {
        // The whole stream is buffered because chunks are read by absolute offset; the stream is
        // not closed here.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            out.write(chunk, 0, n);
        }
        buffer = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Needs at least 8 bytes and a leading 16-bit type of 0x0003; otherwise it throws
        // ApkParseException.
        if (buffer.remaining() < 8 || buffer.getShort(0) != 0x0003) {
            throw new ApkParseException("not a binary XML document");
        }
        // Jumps past the document header by its own header size at offset 2, so the first
        // nextEvent starts at the first child chunk.
        buffer.position(buffer.getShort(2));
    }

    public int nextEvent() {
        // Each chunk header holds a type (2 bytes), a header size (2) and a total size (4), hence
        // the 8-byte minimum.
        while (buffer.remaining() >= 8) {
            int start = buffer.position();
            int type = buffer.getShort(start) & 0xffff;
            int size = buffer.getInt(start + 4);
            // A size under 8, or one running past the end, ends the walk as END_DOCUMENT instead
            // of throwing; this also stops an endless loop on a zero size.
            if (size < 8 || start + size > buffer.limit()) {
                break;
            }
            // The position moves past the chunk before the chunk is handled, so the next call
            // resumes at the following chunk. Chunks of other types are skipped.
            buffer.position(start + size);
            if (type == CHUNK_STRING_POOL) {
                readStringPool(start);
            } else if (type == CHUNK_START_TAG) {
                // The element body starts after the chunk header, and its 16-bit fields at +8 and
                // +12 give the attribute offset and count. For example, a chunk at 200 with header
                // size 16 and attribute offset 20 puts the first record at 236.
                int body = start + (buffer.getShort(start + 2) & 0xffff);
                attributeStart = body + (buffer.getShort(body + 8) & 0xffff);
                attributeCount = buffer.getShort(body + 12) & 0xffff;
                return XmlPullParser.START_TAG;
            }
        }
        return XmlPullParser.END_DOCUMENT;
    }

    private void readStringPool(int start) {
        // The pool header gives the string count at +8, the flags at +16 (bit 0x100 means UTF-8)
        // and the string data offset at +20. A later pool replaces the earlier table.
        int count = buffer.getInt(start + 8);
        boolean utf8 = (buffer.getInt(start + 16) & 0x100) != 0;
        int data = start + buffer.getInt(start + 20);
        strings = new String[count];
        for (int i = 0; i < count; i++) {
            // Each 4-byte entry of the offset table, which follows the chunk header, is relative
            // to the string data.
            int p = data + buffer.getInt(start + (buffer.getShort(start + 2) & 0xffff) + i * 4);
            if (utf8) {
                // A UTF-8 entry first holds a character count of one or two bytes, which is
                // skipped, then the byte length, whose high bit likewise marks a two-byte form.
                p += (buffer.get(p) & 0x80) != 0 ? 2 : 1;
                int length = buffer.get(p) & 0xff;
                if ((length & 0x80) != 0) {
                    // For example, the bytes 0x81 0x05 give (0x01 << 8) | 0x05 = 261 bytes, and p
                    // moves one more so the text starts after both length bytes.
                    length = ((length & 0x7f) << 8) | (buffer.get(p + 1) & 0xff);
                    p++;
                }
                strings[i] = new String(buffer.array(), p + 1, length, StandardCharsets.UTF_8);
            } else {
                // A UTF-16 length counts 16-bit units; with the top bit set it spans two units.
                // For example, 0x8001 then 0x0002 gives (1 << 16) | 2 = 65538 units, read as twice
                // that many bytes.
                int length = buffer.getShort(p) & 0xffff;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7fff) << 16) | (buffer.getShort(p + 2) & 0xffff);
                    p += 2;
                }
                strings[i] = new String(buffer.array(), p + 2, length * 2, StandardCharsets.UTF_16LE);
            }
        }
    }

    private String string(int index) {
        // An index outside the table, including -1, gives null instead of throwing.
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    public int getAttributeCount() {
        return attributeCount;
    }

    /**
     * Each attribute record is 20 bytes: name index at +4, raw string index at +8, value type byte
     * at +15 and value data at +16. With attributeStart 236, attribute 2's name index is read at
     * 236 + 40 + 4 = 280. i must be below getAttributeCount().
     */
    public String getAttributeName(int i) {
        return string(buffer.getInt(attributeStart + i * 20 + 4));
    }

    public int getAttributeType(int i) {
        return buffer.get(attributeStart + i * 20 + 15) & 0xff;
    }

    public int getAttributeData(int i) {
        return buffer.getInt(attributeStart + i * 20 + 16);
    }

    /**
     * Null when the raw string index is -1 or out of range.
     */
    public String getAttributeString(int i) {
        return string(buffer.getInt(attributeStart + i * 20 + 8));
    }

    /**
     * nextEvent and the attribute getters need the buffer, so parse must run again before further
     * use.
     */
    public void close() {
        buffer = null;
        strings = new String[0];
    }
}
