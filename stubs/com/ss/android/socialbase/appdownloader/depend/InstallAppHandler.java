// Stand-in for the host's installer hook (a host hook, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

import android.content.Intent;

public interface InstallAppHandler {
    boolean installApp(Intent intent);
}
