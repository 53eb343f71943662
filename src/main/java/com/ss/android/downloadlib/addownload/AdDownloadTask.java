/*
 * Decides, when an ad download starts, whether a space cleanup should run before the caller's
 * completion callback fires. startDownload resolves the cached record for the URL, then checks a
 * known content length at once, fetches HTTP head info to learn it, or skips the check. It always
 * posts a delayed runnable that completes the callback. The headFetched flag is shared by these
 * paths: whichever claims it first with compareAndSet decides, so a late head response or a late
 * delayed completion is dropped. setModel must be called before startDownload, whose record lookup
 * dereferences the model.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.cache.AdModelStore;
import com.ss.android.downloadlib.addownload.cache.DownloadClickParams;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.addownload.cleanup.CleanupCallback;
import com.ss.android.downloadlib.addownload.cleanup.CleanupState;
import com.ss.android.downloadlib.addownload.cleanup.FileCleaner;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.DownloadSettingHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.IFetchHttpHeadInfoListener;
import com.ss.android.socialbase.downloader.network.connectionpool.DownloadPreconnecter;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDownloadTask {
    /**
     * Supplies the model, event config and controller used to build a new record in startDownload;
     * it stays null until setModel is called.
     */
    private DownloadClickParams model;
    private Handler handler;
    /**
     * Claimed by the head-fetch callback, by startDownloadAttempt or by the delayed runnable,
     * whichever comes first; it is reset to false at the start of each startDownload.
     */
    private AtomicBoolean headFetched = new AtomicBoolean(false);
    private AtomicBoolean paused = new AtomicBoolean(false);

    public AdDownloadTask(Handler weakHandler) {
        this.handler = weakHandler;
    }

    public static long getContentLengthFrom(final AdDownloadTask task, Map<String, String> headers) {
        return task.parseContentLength(headers);
    }

    /**
     * Scans the headers for a name matching the decoded key, ignoring case, and parses its value
     * as a long. It returns 0 for a null or empty map, when no header matches, or when parsing
     * throws. Callers treat 0 as an unknown length.
     */
    private long parseContentLength(Map<String, String> headers) {
        if (headers != null && headers.size() != 0) {
            try {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (xorDecrypt("", "").equalsIgnoreCase(key)) {
                        return Long.parseLong(value);
                    }
                }
                return 0L;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public static AtomicBoolean getHeadFetched(final AdDownloadTask task) {
        return task.headFetched;
    }

    public static JSONObject buildExtra(final String key) {
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(xorDecrypt("", ""), key);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return extra;
    }


    /**
     * Runs the space cleaner's pending clean only if the per-download switch is on, a cleaner is
     * registered and it reports work pending.
     */
    public static void handleDownloadRetry(int downloadId) {
        if (!DownloadSettingHelper.isSwitchEnabled(downloadId)) {
            return;
        }
        if (AdSdkContext.getSpaceCleaner() != null) {
            if (AdSdkContext.getSpaceCleaner().hasPendingClean()) {
                AdSdkContext.getSpaceCleaner().runPendingClean();
            }
        }
    }

    /**
     * Reads getTimestamp before and after the cleanup steps and reports the difference as an event
     * on the record. The cleaner step is skipped when none is registered, but the two FileCleaner
     * passes always run. The external cache is cleared only when the option for the record's
     * trigger type is on.
     */
    private static void finishDownload(DownloadAdRecord downloadRecord) {
        long start = getTimestamp();
        if (AdSdkContext.getSpaceCleaner() != null) {
            AdSdkContext.getSpaceCleaner().clean();
        }
        FileCleaner.clearExpiredTempFiles();
        FileCleaner.clearStaleDownloads();
        if (DownloadSettingHelper.isOptionEnabled(downloadRecord.getTriggerType())) {
            FileCleaner.clearExternalCache(AdSdkContext.getContext());
        }
        long elapsed = getTimestamp() - start;
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(xorDecrypt("", ""), elapsed);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        AdEventSender.getInstance().sendEventWithParams(xorDecrypt("", ""), extra, downloadRecord);
    }

    private void reportStatus(DownloadAdRecord downloadRecord, JSONObject extra,
                              long diff, long now) {
        try {
            extra.putOpt(xorDecrypt("", ""), now);
            extra.putOpt(xorDecrypt("", ""), diff);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        AdEventSender.getInstance().sendEventWithParams(xorDecrypt("", ""), extra, downloadRecord);
    }

    private void markPending(DownloadAdRecord downloadRecord, JSONObject extra,
                             long now, long end) {
        // The record is persisted with its new save path before the event carrying end minus now
        // is sent.
        downloadRecord.setSavePath(xorDecrypt("", ""));
        AdModelStore.getInstance().saveAdModel(downloadRecord);
        try {
            extra.putOpt(xorDecrypt("", ""), end - now);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        AdEventSender.getInstance().sendEventWithParams(xorDecrypt("", ""), extra, downloadRecord);
    }

    /**
     * Static bridge so the anonymous head-info callback in startDownload can reach the private
     * attempt method.
     */
    public static void attemptDownload(final AdDownloadTask task, final int downloadId,
                                       final String url, final long length, final DownloadAdRecord info,
                                       final long start,
                                       final AdDownloadController2.CompleteCallback callback) {
        task.startDownloadAttempt(downloadId, url, length, info, start, callback);
    }

    private void startDownloadAttempt(final int downloadId, final String url, long contentLength,
                                      final DownloadAdRecord model, final long now,
                                      final AdDownloadController2.CompleteCallback callback) {
        // Claiming the flag first stops the delayed runnable posted by startDownload from also
        // completing the callback, so completion is decided here.
        headFetched.set(true);
        boolean shouldRun = false;
        // A length of zero or less skips every check and falls through to posting the callback.
        if (contentLength > 0) {
            JSONObject extra = new JSONObject();
            try {
                extra.putOpt(xorDecrypt("", ""), contentLength);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Example: with setting ratio 0.5, length 100, setting offset 50 and now 20, threshold
            // is 150, timeoutBase 200 and timeout 180. A getTimestamp reading of 100 is below 180,
            // so the status is reported and cleanup runs.
            long threshold = Double.valueOf((DownloadSettingHelper.getSettingDouble(downloadId) + 1.0)
                    * contentLength).longValue();
            long timeoutBase = DownloadSettingHelper.getSettingLong(downloadId) + threshold;
            long timeout = timeoutBase - now;
            long current = getTimestamp();
            if (current < timeout) {
                reportStatus(model, extra, timeout, current);
                finishDownload(model);
                // The value is read again after cleanup. If it is still below the bound, the
                // record is marked checked and checkAndStart may start the cleaner; otherwise the
                // record is marked pending with both readings.
                long afterCleanup = getTimestamp();
                if (afterCleanup < timeout) {
                    model.setCheckedFile(true);
                    String key = model.getDownloadUrl();
                    CleanupState.getInstance().addCallback(key, new CleanupCallback() {

                    });
                    shouldRun = checkAndStart(downloadId, model, url, timeout);
                    if (shouldRun) {
                        model.setIsShowing(true);
                    }
                } else {
                    markPending(model, extra, current, afterCleanup);
                }
            }
        }

        // The callback is posted through the handler unless checkAndStart returned true, in which
        // case this method does not complete it.
        if (!shouldRun) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
    }

    /**
     * The compareAndSet drops a response that arrives after the delayed runnable has already
     * completed. Otherwise the length is reported when it is positive, and it is handed on even
     * when it is 0, which makes startDownloadAttempt post completion without any check.
     */
    private void fetchHeadInfo(final String url, final DownloadAdRecord info,
                               final AdDownloadController2.IdCallback callback) {
        if (callback == null) {
            return;
        }
        DownloadPreconnecter.asyncFetchHttpHeadInfo(url, new IFetchHttpHeadInfoListener() {
            @Override
            public void onFetchFinished(Map<String, String> headers) {
                if (getHeadFetched(AdDownloadTask.this).compareAndSet(false, true)) {
                    long length = getContentLengthFrom(AdDownloadTask.this, headers);
                    if (length > 0) {
                        JSONObject extra = new JSONObject();
                        try {
                            extra.putOpt(xorDecrypt("", ""), length);
                            extra.putOpt(xorDecrypt("", ""),
                                    getNow());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        AdEventSender.getInstance().sendEventWithParams(xorDecrypt("", ""), extra, info);
                    }
                    callback.onIdReady(length);
                }
            }
        });
    }

    /**
     * Returns false when the switch is off. With a cleaner registered, its tryClean result
     * decides, with true as the third argument; without one, an event with value 3 is sent and the
     * method returns false.
     */
    private boolean checkAndStart(int downloadId, @NonNull DownloadAdRecord downloadRecord,
                                  String downloadUrl, long timeoutTime) {
        if (!DownloadSettingHelper.isSwitchEnabled(downloadId)) {
            return false;
        }
        if (AdSdkContext.getSpaceCleaner() != null) {
            return AdSdkContext.getSpaceCleaner().tryClean(downloadId, downloadUrl, true, timeoutTime);
        } else {
            JSONObject extra = new JSONObject();
            try {
                extra.putOpt(xorDecrypt("", ""), 3);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            AdEventSender.getInstance().sendEventWithParams(xorDecrypt("", ""), extra, downloadRecord);
            return false;
        }
    }

    /**
     * Works like checkAndStart but is keyed by a DownloadInfo and passes false to tryClean. It
     * registers a cleanup callback for the URL only when tryClean succeeds, and it sends no event
     * when no cleaner exists.
     */
    public static boolean checkDownloadReady(DownloadInfo downloadInfo, long timeoutTime) {
        int downloadId = downloadInfo.getId();
        if (!DownloadSettingHelper.isSwitchEnabled(downloadId)) {
            return false;
        }
        boolean isReady = false;
        if (AdSdkContext.getSpaceCleaner() != null) {
            isReady = AdSdkContext.getSpaceCleaner().tryClean(downloadId, downloadInfo.getUrl(), false, timeoutTime);
            if (isReady) {
                CleanupState.getInstance().addCallback(downloadInfo.getUrl(), new CleanupCallback() {

                });
            }
        }
        return isReady;
    }

    /**
     * getTimestamp and getNow both return AdDataUtils.getAvailableSpace(0L); every bound in
     * startDownloadAttempt and the finishDownload difference are computed from this value.
     */
    private static long getTimestamp() {
        return AdDataUtils.getAvailableSpace(0L);
    }

    public static long getCheckDelay() {
        if (AdSdkContext.getSpaceCleaner() != null) {
            return AdSdkContext.getSpaceCleaner().getCheckDelay();
        }
        return 0L;
    }

    public static long getNow() {
        return getTimestamp();
    }

    /**
     * paused is cleared before the null check, so even a null callback clears it. A disabled
     * switch or timing setting calls onComplete synchronously rather than through the handler.
     */
    public void startDownload(int downloadId, final long startTime, long contentLength,
                              final AdDownloadController2.CompleteCallback callback) {
        this.paused.set(false);
        if (callback == null) {
            return;
        }
        if (!DownloadSettingHelper.isSwitchEnabled(downloadId)
                || !DownloadSettingHelper.isTimingEnabled(downloadId)) {
            callback.onComplete();
            return;
        }
        long delay = DownloadSettingHelper.getDelayMillis(downloadId);
        headFetched.set(false);
        // Reuses the record cached for this URL, or creates one with a final argument of 0 and
        // caches it so later calls for the same URL find it.
        final String downloadUrl = this.model.model.getDownloadUrl();
        DownloadAdRecord downloadRecord =
                DownloadModelCache.getInstance().getAdModelByUrl(downloadUrl);
        if (downloadRecord == null) {
            downloadRecord = new DownloadAdRecord(this.model.model,
                    this.model.eventConfig, this.model.controller, 0);
            DownloadModelCache.getInstance().putAdModel(downloadRecord);
        }
        final DownloadAdRecord record = downloadRecord;
        // Clearing isShowing, resetting the cleaner for the ad id and removing the URL's cleanup
        // callback undo state that an earlier start may have left.
        record.setIsShowing(false);
        if (AdSdkContext.getSpaceCleaner() != null) {
            AdSdkContext.getSpaceCleaner().reset(record.getAdId());
        }
        CleanupState.getInstance().removeCallback(record.getDownloadUrl());
        boolean enabled = DownloadSettingHelper.isLongFlagEnabled(downloadId);
        // A known length is checked synchronously. An unknown length with the flag on starts an
        // async head fetch. Otherwise delay is zeroed so the delayed runnable completes at once.
        if (contentLength > 0) {
            startDownloadAttempt(downloadId, downloadUrl, contentLength, record, startTime,
                    callback);
        } else if (enabled) {
            fetchHeadInfo(downloadUrl, record, new AdDownloadController2.IdCallback() {
                @Override
                public void onIdReady(long length) {
                    attemptDownload(AdDownloadTask.this, downloadId, downloadUrl, length,
                            record, startTime, callback);
                }
            });
        } else {
            delay = 0;
        }
        // The runnable is always posted and completes only if no other path has claimed
        // headFetched. Example: with a delay of 500 and a head response after 700, completion
        // happens at 500 and the response is ignored.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getHeadFetched(AdDownloadTask.this).compareAndSet(false, true)) {
                    callback.onComplete();
                }
            }
        }, delay);
    }

    public void setModel(DownloadClickParams model) {
        this.model = model;
    }

    public void setPaused(boolean paused) {
        this.paused.set(paused);
    }

    public boolean isPaused() {
        return this.paused.get();
    }
}
