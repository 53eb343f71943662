/*
 * Installed means the package manager knows the record's package name; a null record, an empty
 * name or a missing context gives false.
 */
package com.ss.android.downloadlib.click;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.helper.AdDataUtils;

/**
 * Whether an ad whose deep link failed may open its app instead: when the app is installed.
 */
public final class ClickConditions {
    private ClickConditions() {
    }

    public static boolean isEligible(DownloadAdRecord record) {
        return AdDataUtils.isAdInstalled(record);
    }
}
