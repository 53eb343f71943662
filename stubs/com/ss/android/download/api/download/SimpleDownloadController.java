// Stand-in for the ad SDK's plain controller (an ad service type, not rebuilt).
package com.ss.android.download.api.download;

import com.ss.android.downloadad.api.download.AdDownloadController;

public class SimpleDownloadController extends AdDownloadController {
}
