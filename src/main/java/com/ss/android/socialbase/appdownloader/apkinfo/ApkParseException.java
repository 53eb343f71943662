/*
 * An unchecked error that parse throws when the bytes do not open like a binary XML document.
 */
package com.ss.android.socialbase.appdownloader.apkinfo;

/**
 * A failure while reading the package attributes out of an APK's binary manifest.
 */
public class ApkParseException extends RuntimeException {
    public ApkParseException(String message) {
        super(message);
    }
}
