// Stand-in for the ad SDK's install manager (an ad service, not rebuilt): every install goes on at once.
package com.ss.android.downloadlib.install;

import com.ss.android.socialbase.appdownloader.depend.InstallCallback;
import com.ss.android.socialbase.appdownloader.depend.InstallInterceptor;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class InstallManager implements InstallInterceptor {
    private static final InstallManager INSTANCE = new InstallManager();

    public static InstallManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void intercept(DownloadInfo info, InstallCallback callback) {
        callback.proceed();
    }
}
