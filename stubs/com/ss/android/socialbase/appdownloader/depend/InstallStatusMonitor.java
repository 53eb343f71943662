// Stand-in for the host's install status sink (ad SDK analytics, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface InstallStatusMonitor {
    void onStatus(DownloadInfo info, BaseException exception, int status);
}
