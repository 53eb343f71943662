// Stand-in for the host's install interceptor: it decides when an install goes on (a host hook, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface InstallInterceptor {
    void intercept(DownloadInfo info, InstallCallback callback);
}
