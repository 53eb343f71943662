/*
 * Builds one fixed description string when the class loads, from the OS release, an optional model
 * and the build id, and keeps it as a constant. The value is computed once and does not change
 * while the process runs.
 */
package com.ss.android.socialbase.appdownloader.device;

import android.os.Build;
import android.text.TextUtils;

import app.security.tamper.XorStringDecoder;
import app.common.text.StringJoiner;

public class DeviceInfo {
    public static final String description;

    // Built from the OS release, the model (only for a matching codename) and the build id
    static {
        StringBuilder stringBuilder = new StringBuilder();
        String release = Build.VERSION.RELEASE;
        // An empty or null release skips both release sections below, so only the fixed pieces
        // around them remain.
        boolean hasRelease = !TextUtils.isEmpty(release);
        boolean hasId = !TextUtils.isEmpty(Build.ID);
        boolean includeModel = XorStringDecoder.xorDecrypt("", "").equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);
        stringBuilder.append(XorStringDecoder.xorDecrypt("", ""));
        if (hasRelease) {
            stringBuilder.append(XorStringDecoder.xorDecrypt("", ""));
            stringBuilder.append(release);
        }
        stringBuilder.append(XorStringDecoder.xorDecrypt("", ""));
        if (hasRelease) {
            stringBuilder.append(" ");
            stringBuilder.append(release);
        }
        // The separator on the next line is appended once when the model or the id is present; a
        // build with neither ends right after the release part.
        if (includeModel || hasId) {
            stringBuilder.append(XorStringDecoder.xorDecrypt("", ""));
            if (includeModel) {
                stringBuilder.append(" ");
                stringBuilder.append(Build.MODEL);
            }
            if (hasId) {
                stringBuilder.append(XorStringDecoder.xorDecrypt("", ""));
                stringBuilder.append(Build.ID);
            }
        }
        description = StringJoiner.join("", "", stringBuilder);
    }
}
