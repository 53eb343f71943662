// Stand-in for the host's file URI hook (a host hook, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

import android.net.Uri;

public interface AppFileUriProvider {
    Uri getUriForFile(int id, String authority, String path);
}
