// Stand-in for the download engine's constants (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.constants;

public final class DownloadConstants {
    public static final String LOWER_OPPO = "oppo";
}
