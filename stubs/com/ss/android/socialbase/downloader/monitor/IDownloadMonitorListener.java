// Stand-in for the download engine's monitor sink (ad SDK analytics, not rebuilt).
package com.ss.android.socialbase.downloader.monitor;

import org.json.JSONObject;

public interface IDownloadMonitorListener {
    void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra);
}
