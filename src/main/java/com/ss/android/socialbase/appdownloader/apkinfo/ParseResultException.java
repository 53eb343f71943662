/*
 * An exception that carries an ErrorDetail's codes and an explicit cause; its printStackTrace
 * prints its own message and then the cause's trace.
 */
package com.ss.android.socialbase.appdownloader.apkinfo;

import app.security.tamper.XorStringDecoder;

public class ParseResultException extends Exception {
    public Throwable cause;
    public int errorCode;
    public int subCode;

    public ParseResultException(String message, ErrorDetail errorDetail, Throwable th) {
        // The message has up to three parts, each left out when its input is null: the message and
        // a space, the detail's description between decoded markers, and the cause's text after a
        // marker.
        super((message == null ? "" : message + " ") + (errorDetail == null ? "" : XorStringDecoder.xorDecrypt("", "") + errorDetail.getDescription() + XorStringDecoder.xorDecrypt("", "")) + (th != null ? XorStringDecoder.xorDecrypt("", "") + th : ""));
        // Both codes stay -1 when no ErrorDetail is given.
        this.errorCode = -1;
        this.subCode = -1;
        if (errorDetail != null) {
            this.errorCode = errorDetail.getErrorCode();
            this.subCode = errorDetail.getSubCode();
        }
        this.cause = th;
    }

    @Override // java.lang.Throwable
    public void printStackTrace() {
        if (this.cause == null) {
            super.printStackTrace();
            return;
        }
        // Locking System.err keeps the message and the cause's trace together when other threads
        // print.
        synchronized (System.err) {
            System.err.println(super.getMessage() + XorStringDecoder.xorDecrypt("", ""));
            this.cause.printStackTrace();
        }
    }
}
