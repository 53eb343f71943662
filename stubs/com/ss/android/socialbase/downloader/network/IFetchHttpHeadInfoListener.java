// Stand-in for the download engine's head-request callback (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.network;

import java.util.Map;

public interface IFetchHttpHeadInfoListener {
    void onFetchFinished(Map<String, String> headers);
}
