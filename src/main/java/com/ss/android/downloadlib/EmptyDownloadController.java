package com.ss.android.downloadlib;

/**
 * The download controller used when the host sets none: it changes nothing.
 */
public class EmptyDownloadController implements com.ss.android.download.api.AdDownloadController {
}
