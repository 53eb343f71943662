/*
 * Holds one row read from the provider by ProviderChecker.readRecord: a package name, a uid and an
 * expiry time in milliseconds.
 */
package app.identity.util;

import app.common.text.StringJoiner;
import app.security.tamper.XorStringDecoder;

public class CallerRecord {

    public String packageName = null;
    public int uid;
    public long expiresAt;

    public CallerRecord(String str, int i) {
        packageName = null;
        uid = i;
        // Defaults to 86400000 ms (24 hours) after construction; readRecord overwrites it when the
        // matching column exists.
        expiresAt = System.currentTimeMillis() + 86400000;
    }

    @Override
    public String toString() {
        // Builds a brace-delimited text form with the package name quoted.
        StringBuilder stringBuilder = new StringBuilder(XorStringDecoder.xorDecrypt("", ""));
        stringBuilder.append(packageName);
        stringBuilder.append('\'');
        stringBuilder.append(XorStringDecoder.xorDecrypt("", ""));
        StringJoiner.appendInt(stringBuilder, this.uid, "", "");
        stringBuilder.append(this.expiresAt);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
