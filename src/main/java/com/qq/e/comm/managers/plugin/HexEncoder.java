/*
 * Converts bytes to a hex string by looking up each byte's high and low nibble in a 16-entry digit
 * table, giving two characters per byte.
 */
package com.qq.e.comm.managers.plugin;

import app.security.tamper.XorStringDecoder;

public class HexEncoder {
    public static final String HEX_DIGITS[] = {XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""),
            XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""),
            XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""),
            XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""),
            XorStringDecoder.xorDecrypt("", "")};

    public static String toHexString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Adding 256 maps signed bytes into 0..255. For example, byte -1 becomes 255, so high
            // is 15 and low is 15, and the last table entry is appended twice.
            int b = data[i];
            if (b < 0) {
                b += 256;
            }
            int high = b / 16;
            int low = b % 16;
            sb.append(HEX_DIGITS[high] + HEX_DIGITS[low]);
        }
        return sb.toString();
    }
}
