// Stand-in for the download engine's event sink (ad SDK analytics, not rebuilt).
package com.ss.android.socialbase.downloader.depend;

import org.json.JSONObject;

public interface IDownloadEventListener {
    void onEvent(int id, String event, JSONObject params);
}
