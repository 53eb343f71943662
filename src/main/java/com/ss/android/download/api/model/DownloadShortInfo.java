/*
 * Mutable progress snapshot that ActionHandler.applyState fills from a DownloadInfo before it
 * notifies listeners.
 */
package com.ss.android.download.api.model;

/**
 * A download's progress in short: its id and byte counts.
 */
public class DownloadShortInfo {
    public long id;
    public long currentBytes;
    public long totalBytes;
}
