/*
 * Describes a parse error by a text description, an error code and a sub-code, which
 * ParseResultException copies into its message and fields.
 */
package com.ss.android.socialbase.appdownloader.apkinfo;

import app.security.tamper.XorStringDecoder;

public interface ErrorDetail {
    /**
     * Eleven decoded strings shared as a constant array.
     */
    public static final String[] keys = {XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "")};

    String getDescription();

    int getErrorCode();

    int getSubCode();
}
