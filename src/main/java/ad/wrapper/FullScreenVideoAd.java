/*
 * Adapts an ad SDK full-screen video ad to the RewardedAd type: the constructor maps the SDK's
 * show, bar-click, close and skip callbacks onto the base class's notify methods, and bindActivity
 * shows the video in the given Activity.
 */
package ad.wrapper;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import ads.core.AdEntry;
import ads.format.RewardedAd;

/**
 * Wraps a {@link TTFullScreenVideoAd}.
 */
public final class FullScreenVideoAd extends RewardedAd {
    public final TTFullScreenVideoAd fullScreenAd;

    public FullScreenVideoAd(AdEntry entry, Context context, TTFullScreenVideoAd fullScreenAd) {
        super(entry, context);
        this.fullScreenAd = fullScreenAd;

        fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The SDK supplies no view or type here, so null and 0 are passed.
                notifyShown(null, 0);
            }

            @Override
            public void onAdVideoBarClick() {
                notifyClicked(null, 0);
            }

            @Override
            public void onAdClose() {
                notifyDismissed();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
                // A skip is reported as a dismissal, the same as a close.
                notifyDismissed();
            }
        });
    }

    @Override
    public void bindActivity(Activity activity) {
        // Showing needs an Activity, which the caller supplies through this method.
        fullScreenAd.showFullScreenVideoAd(activity);
    }
}
