// Stand-in for the ad SDK's empty event config (an ad service type, not rebuilt): the plain config under another name.
package com.ss.android.download.api.download;

public class DefaultDownloadEventConfig extends SimpleDownloadEventConfig {
}
