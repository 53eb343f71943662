/*
 * Caches downloaded app icons in an LRU cache keyed by info id and hands each one to a single
 * waiting callback. downloadAndCache is the producer. If the icon is already cached, it passes it
 * straight to any pending callback. Otherwise, on a background task, it fetches the URL, decodes
 * the image at about 60dp, sends a size event and caches the result, and a follow-up step then
 * notifies the pending callback. loadBitmap is the consumer: it answers at once on a cache hit and
 * otherwise parks the callback until the follow-up step runs, whichever of the two is called
 * first.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.LruCache;

import app.security.tamper.XorStringDecoder;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppIconCache extends LruCache<Long, Bitmap> {
    /**
     * Holds at most one callback per id, so a second loadBitmap for the same id replaces the
     * first. Soft references let a waiting callback, and whatever it captures, be reclaimed; if
     * that happens, nothing is notified.
     */
    private final Map<Long, SoftReference<BitmapCallback>> pendingCallbacks = new HashMap<>();

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap icon);
    }

    /**
     * The instance is created when the holder class is first loaded, and JVM class initialisation
     * makes that happen once.
     */
    public static class InstanceHolder{
        private static AppIconCache instance = new AppIconCache();

        public static AppIconCache getInstance() {
            return instance;
        }
    }

    private AppIconCache() {
        super(8, 8);
    }

    public static AppIconCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 计算合适的采样率
     *
     * @param reqWidth  所需图片的宽
     * @param reqHeight 所需图片的高
     * @return 合适的采样率
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        return computeSampleSize(reqWidth, reqHeight, options);
    }

    private static int computeSampleSize(int width, int height, BitmapFactory.Options options) {
        final int rawW = options.outWidth;
        final int rawH = options.outHeight;

        // Downscales only. For example, a 400x300 image with a 150x150 target gives round(2.67)=3
        // and round(2.0)=2, and the minimum, 2, keeps both sides at or above the target.
        if (rawW > width || rawH > height) {
            return Math.min(Math.round((float)rawW / width), Math.round((float)rawH / height));
        } else {
            // Images already within the target are decoded at full size, never upscaled.
            return 1;
        }
    }

    public void downloadAndCache(long infoId, long downloadId, String url) {
        Bitmap icon = get(infoId);
        if (icon != null) {
            // On a cache hit the pending callback is removed and answered without any network
            // work.
            SoftReference<BitmapCallback> callbackReference = pendingCallbacks.remove(infoId);
            if (callbackReference != null && callbackReference.get() != null) {
                callbackReference.get().onBitmapLoaded(get(infoId));
            }

            return;
        }

        // An empty URL reports status 12 and returns; a callback parked for this id stays waiting.
        if(TextUtils.isEmpty(url)){
            ComplianceReporter.sendStatus(12, downloadId);
            return;
        }

        TaskExecutor.submit(new TaskExecutor.TaskFunction<Object, Object>() {
            @Override
            public Object call(Object o) {
                IDownloadHttpConnection connection = null;
                InputStream is = null;
                try {
                    connection = DownloadComponentManager.downloadWithConnection(true, 0, url, null);
                    // If the connection is null, nothing is cached, but the follow-up step still
                    // runs and delivers null.
                    if (connection != null) {
                        is = new BufferedInputStream(connection.getInputStream());
                        // Read the bounds first, then rewind to decode the scaled bitmap
                        is.mark(Integer.MAX_VALUE);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(is, null, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // The target side is 60dp in pixels, for example 180px at density 3, and
                        // is used for both width and height.
                        int dp60 = AdDataUtils.dpToPx(AdSdkContext.getContext(), 60.0F);
                        options.inSampleSize = calculateInSampleSize(dp60, dp60, options);
                        options.inJustDecodeBounds = false;

                        is.reset();
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                        JSONObject eventExtra = new JSONObject();
                        try {
                            eventExtra.putOpt(XorStringDecoder.xorDecrypt("",""), XorStringDecoder.xorDecrypt("",""));
                            eventExtra.putOpt(XorStringDecoder.xorDecrypt("",""), width);
                            eventExtra.putOpt(XorStringDecoder.xorDecrypt("",""), height);
                            // A failed decode is reported as -1 instead of a byte count.
                            eventExtra.putOpt(XorStringDecoder.xorDecrypt("",""), bitmap == null? -1 : bitmap.getByteCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AdEventSender.getInstance().sendEventWithParamsById(XorStringDecoder.xorDecrypt("",""), eventExtra, downloadId);
                        put(infoId, bitmap);
                    }
                } catch (Exception e) {
                    // Exceptions are logged and swallowed, so the chained step below still runs
                    // and delivers a null icon.
                    AdLogger.getInstance().reportThrowable(e, XorStringDecoder.xorDecrypt("",""));
                } finally {
                    DownloadUtils.safeClose(is);
                }
                return null;
            }
        }, null).then(new TaskExecutor.TaskFunction<Object, Object>() {
            @Override
            public Object call(Object o) {
                // Runs after the fetch, whether it succeeded or not, and passes the cached bitmap
                // (or null) to the callback registered by loadBitmap.
                SoftReference<BitmapCallback> callbackReference = pendingCallbacks.remove(infoId);
                if (callbackReference != null && callbackReference.get() != null) {
                    callbackReference.get().onBitmapLoaded(get(infoId));
                }
                return null;
            }
        }).start();
    }

    public void loadBitmap(long infoId, @NonNull BitmapCallback callback) {
        Bitmap icon = get(infoId);
        if (icon != null) {
            callback.onBitmapLoaded(get(infoId));
        } else {
            // Parked until downloadAndCache finishes for this id.
            SoftReference<BitmapCallback> reference = new SoftReference<>(callback);
            pendingCallbacks.put(infoId, reference);
        }
    }
}
