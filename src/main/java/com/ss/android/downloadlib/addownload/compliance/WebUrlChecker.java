/*
 * A task that requests compliance details from a prepared URL through the SDK's network client and
 * reports whether a response was parsed and stored. A non-empty success body is passed to
 * AdComplianceManager.parseAdInfo with the two ids this task holds. Failed requests leave the
 * result false.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ss.android.download.api.download.callback.DownloadCallback;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.TaskExecutor;

import app.security.tamper.XorStringDecoder;

import java.util.HashMap;

public class WebUrlChecker implements TaskExecutor.TaskFunction<String, Boolean> {

    public final AdComplianceManager owner;
    public final long extId;
    public final long downloadId;

    public WebUrlChecker(AdComplianceManager owner, long extId, long downloadId) {
        this.owner = owner;
        this.extId = extId;
        this.downloadId = downloadId;
    }

    /**
     * The result is read from the holder once request returns, so it reflects the callback only if
     * the callback has already run. An empty body or a failed parse leaves it false.
     */
    @Override
    public Boolean call(String rpcUrl) {
        // set by the request callback when the ad info was parsed
        boolean[] holder = {false};
        // No extra request parameters are sent; the query travels in the URL itself.
        HashMap<String, Object> params = new HashMap<>();
        AdSdkContext.getNetworkClient().request(
                XorStringDecoder.decode("", ""), rpcUrl, params, new DownloadCallback() {
                    @Override
                    public void onSuccess(int code, @Nullable String response,
                                          @Nullable Throwable throwable) {
                        if (!TextUtils.isEmpty(response)) {
                            boolean result = AdComplianceManager.parseAdInfo(owner, WebUrlChecker.this.downloadId, WebUrlChecker.this.extId,
                                    response);
                            if (result) {
                                holder[0] = true;
                            }
                        }
                    }

                    // A failure keeps the default false, which makes the caller resume the
                    // download.
                    @Override
                    public void onFailed(int code, @Nullable String response,
                                         @Nullable Throwable throwable) {

                    }
                }
        );
        return holder[0];
    }
}
