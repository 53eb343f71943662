package com.ss.android.downloadlib.click;

import com.ss.android.downloadad.api.model.DownloadAdRecord;

/**
 * Whether an ad record may fall back from its deep link to opening its app: an ad whose app is not installed yet.
 */
public final class ClickConditions {
    private ClickConditions() {
    }

    public static boolean isEligible(DownloadAdRecord record) {
        return record.isAd() && !record.isInstalled();
    }
}
