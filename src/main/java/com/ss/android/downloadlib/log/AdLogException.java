/*
 * An unchecked wrapper that keeps the original throwable as its cause.
 */
package com.ss.android.downloadlib.log;

/**
 * An error of the download library raised in a debuggable build.
 */
public class AdLogException extends RuntimeException {
    public AdLogException(Throwable cause) {
        super(cause);
    }
}
