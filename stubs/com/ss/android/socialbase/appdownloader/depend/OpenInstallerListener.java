// Stand-in for the host's "installer opened" hook (a host hook, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface OpenInstallerListener {
    void onOpenInstaller(DownloadInfo info, String packageName);
}
