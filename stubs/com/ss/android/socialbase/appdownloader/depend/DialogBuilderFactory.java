// Stand-in for the host's dialog builder hook (a host hook, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

import android.app.Activity;

public interface DialogBuilderFactory {
    DialogBuilder createBuilder(Activity activity);
}
