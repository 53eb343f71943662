// Stand-in for the ad SDK's download hooks handed to AppDownloadConfig.init (a host hook, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

public interface DownloadDepend {
}
