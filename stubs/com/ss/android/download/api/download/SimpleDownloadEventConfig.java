// Stand-in for the ad SDK's plain event config (an ad service type, not rebuilt).
package com.ss.android.download.api.download;

import com.ss.android.downloadad.api.download.AdDownloadEventConfig;

public class SimpleDownloadEventConfig extends AdDownloadEventConfig {
}
