/*
 * Converts a byte array, or a slice of it, into a lowercase hexadecimal string with two characters
 * per byte; the one-argument form passes the whole array to the range form.
 */
package com.bytedance.sdk.openadsdk.api.plugin.ge;

import app.security.tamper.XorStringDecoder;

/**
 * Hex 字符串编码工具。
 */
public class o {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    public static String dr(byte[] in) {
        if (in == null) {
            throw new NullPointerException(XorStringDecoder.xorDecrypt("",""));
        } else {
            return dr(in, 0, in.length);
        }
    }

    public static String dr(byte[] in, int offset, int len) {

        if (in == null) {
            throw new NullPointerException(XorStringDecoder.xorDecrypt("",""));
        } else if (offset >= 0 && offset + len <= in.length) {
            char[] out = new char[len * 2];
            int j = 0;

            for(int i = 0; i < len; ++i) {
                // Masking with 255 turns the signed byte into 0..255: byte 0x3C gives v = 60, so
                // 60 >> 4 = 3 gives '3' and 60 & 15 = 12 gives 'c'.
                int v = in[i + offset] & 255;
                out[j++] = HEX_DIGITS[v >> 4];
                out[j++] = HEX_DIGITS[v & 15];
            }

            return new String(out, 0, out.length);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
