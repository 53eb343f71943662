/*
 * Value object for a click's outcome. The constructor used decides whether resultCode or urlKey is
 * filled; the other stays 0 or null.
 */
package com.ss.android.downloadlib.addownload.cache;

/**
 * How a click was handled: 1 deep link opened, 2 deep link failed, 3 app opened, 4 app open failed,
 * 5 market opened, 6 market failed, 7 handled later; with an error code or the key of the page opened.
 */
public class DownloadClickResult {
    /**
     * There are no setters, so a result never changes after construction.
     */
    private final int type;
    private int resultCode;
    private String urlKey;

    public DownloadClickResult(int type) {
        this.type = type;
    }

    public DownloadClickResult(int type, int resultCode) {
        this.type = type;
        this.resultCode = resultCode;
    }

    public DownloadClickResult(int type, String urlKey) {
        this.type = type;
        this.urlKey = urlKey;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUrlKey() {
        return urlKey;
    }
}
