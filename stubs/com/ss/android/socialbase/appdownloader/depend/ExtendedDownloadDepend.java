// Stand-in for the ad SDK's download hooks with the package-mismatch decision (a host hook, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

public interface ExtendedDownloadDepend extends DownloadDepend {
    boolean isPackageMismatchIntercepted();
}
