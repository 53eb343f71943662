// Stand-in for the download engine's pre-connection (ad SDK download engine, not rebuilt): a HEAD request in the background.
package com.ss.android.socialbase.downloader.network.connectionpool;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.network.IFetchHttpHeadInfoListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadPreconnecter {
    public static void asyncFetchHttpHeadInfo(final String url, final IFetchHttpHeadInfoListener listener) {
        DownloadComponentManager.submitIOTask(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("HEAD");
                    for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                        if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                            headers.put(entry.getKey(), entry.getValue().get(0));
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFetchFinished(headers);
                }
            }
        });
    }
}
