/*
 * Hashes the bytes with MD5 and returns o.dr's result for the digest. The string form hashes
 * text.getBytes() in the platform default charset, and a runtime without MD5 yields an empty
 * string.
 */
package com.bytedance.pangle.util;

import com.bytedance.sdk.openadsdk.api.plugin.ge.o;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of bytes or of a string's bytes, as lower-case hex. */
public final class StringDigests {
    public static String digest(byte[] data) {
        try {
            return o.dr(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String digest(String text) {
        return digest(text.getBytes());
    }
}
