// Stand-in for the ad SDK's empty controller (an ad service type, not rebuilt): the plain controller under another name.
package com.ss.android.download.api.download;

public class DefaultDownloadController extends SimpleDownloadController {
}
