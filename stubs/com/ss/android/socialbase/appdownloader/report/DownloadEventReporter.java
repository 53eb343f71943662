// Stand-in for the ad SDK's download event reporter (ad analytics, not rebuilt); the host registers it through
// AppDownloadConfig.registerDownloadReportListener.
package com.ss.android.socialbase.appdownloader.report;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadEventReporter {
    void reportEvent(int id, int type, String packageName, int status, long time);

    void reportCancel(DownloadInfo info);

    boolean interceptAfterNotificationSuccess(int id, boolean clickNetworkPermit);

    void onNotificationEvent(int id, int type, String expected, String actual, String extra);

    boolean isEventIntercepted();
}
