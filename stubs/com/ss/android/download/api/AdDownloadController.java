// Stand-in for the ad SDK's download controller hook (not rebuilt).
package com.ss.android.download.api;

public interface AdDownloadController {
}
