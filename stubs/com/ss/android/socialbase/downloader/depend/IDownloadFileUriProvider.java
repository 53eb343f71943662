// Stand-in for the download engine's file URI hook (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.depend;

import android.net.Uri;

public interface IDownloadFileUriProvider {
    Uri getUriForFile(String authority, String path);
}
