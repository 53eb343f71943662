/*
 * Adapts an ad SDK reward video ad to the BannerAd type: the constructor maps the SDK's bar-click,
 * close, show and skip callbacks onto the base class's notify methods, and bindActivity plays the
 * video in the given Activity. Reward, error and completion callbacks are received but not passed
 * on.
 */
package ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import ads.core.AdEntry;
import ads.format.BannerAd;

/**
 * Wraps a {@link TTRewardVideoAd}.
 */
public final class RewardVideoAd extends BannerAd {
    public final TTRewardVideoAd rewardAd;

    public RewardVideoAd(AdEntry entry, Context context, TTRewardVideoAd rewardAd) {
        super(entry, context);
        this.rewardAd = rewardAd;

        rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdVideoBarClick() {
                // No view or click type comes from the SDK, so null and 0 are sent.
                notifyClicked(null, 0);
            }

            @Override
            public void onAdClose() {
                notifyDismissed();
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {
            }

            @Override
            public void onAdShow() {
                notifyShown(null, 0);
            }

            @Override
            public void onSkippedVideo() {
                // Skipping is reported the same way as closing.
                notifyDismissed();
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }

            @Override
            public void onVideoComplete() {
            }
        });
    }

    @Override
    public void bindActivity(Activity activity) {
        // The caller must supply the Activity that hosts the video.
        rewardAd.showRewardVideoAd(activity);
    }
}
