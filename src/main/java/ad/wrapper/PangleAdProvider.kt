/*
 * Wraps one ad SDK behind the AdFetcher load methods, one method per ad kind: express banner,
 * native express, full-screen video, reward video and splash. Each method builds an AdSlot from
 * the entry's slot id, creates a TTAdNative from the shared context, and passes a listener that
 * holds the caller's LoadListener and the entry. Express ads report success only after rendering,
 * video ads only once cached, and splash ads once rendered. SDK errors reach the caller as code
 * and message, and a missing ad is reported with code -1.
 */
package ad.wrapper;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import ads.core.AdEntry;
import ads.format.AdFetcher;
import ads.listener.LoadListener;
import app.security.tamper.XorStringDecoder;

/**
 * Pangle/CSJ ad provider.
 *
 *
 */
object PangleAdProvider : AdFetcher() {
    /** TTAdManager holder. */
    @JvmField
    var adManager: TTAdManager? = null

    /**
     * Requests one express banner ad, sized to the entry's width and height, with deep links
     * enabled.
     */
    override fun loadWaterfall(adEntry: AdEntry, listener: LoadListener) {
    val expressView = AdSlot.Builder()
            .setCodeId(adEntry.slotId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(adEntry.width, adEntry.height)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()
        TTAdSdk.getAdManager().createAdNative(context).loadBannerExpressAd(expressView, BannerLoadListener(listener, adEntry))
    }

    /**
     * Requests one native express ad at the entry's size, without the deep-link flag used for
     * banners.
     */
    override fun preload(adEntry: AdEntry, listener: LoadListener) {
    val expressView = AdSlot.Builder()
            .setCodeId(adEntry.slotId)
            .setAdCount(1)
            .setExpressViewAcceptedSize(adEntry.width, adEntry.height)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()

        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(
            expressView, NativeExpressLoadListener(listener, adEntry))
    }

    /**
     * Requests a full-screen video ad; only the slot id and load type are set, so no size is
     * passed.
     */
    override fun loadParallel(adEntry: AdEntry, listener: LoadListener) {
    val fullScreenVideoAd = AdSlot.Builder()
            .setCodeId(adEntry.slotId)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(
            fullScreenVideoAd, FullScreenLoadListener(listener, adEntry))
    }

    /**
     * Requests a reward video ad with a fixed reward amount of 123 and a decoded reward name.
     */
    override fun loadBid(adEntry: AdEntry, listener: LoadListener) {
    val rewardVideoAd = AdSlot.Builder()
            .setCodeId(adEntry.slotId)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .setRewardAmount(123)
            .setRewardName(XorStringDecoder.decode("", ""))
            .build()
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(
            rewardVideoAd, RewardVideoLoadListener(listener, adEntry))
    }

    override fun loadHeaderBid(adEntry: AdEntry, listener: LoadListener) {
    DisplayMetrics()
    // A density of zero or below is replaced by 1, so the dp values below stay finite and
    // positive.
    val pixelDp = context.resources.displayMetrics.density
        .let { if (it <= 0) 1f else it }
    // Width in dp is kept as a float, not rounded: 1080 px at density 2.75 gives 1080 / 2.75 + 0.5
    // ≈ 393.2.
    val widthDp = context.resources.displayMetrics.widthPixels / pixelDp + 0.5f

    val w = context.applicationContext.resources.displayMetrics.widthPixels
    // When a resource with the decoded name exists, its pixel size is added to the screen height;
    // otherwise the height is used alone.
    val identifier = context.applicationContext.resources.getIdentifier(
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""))
    val totalHeight = context.applicationContext.resources.displayMetrics.heightPixels.toFloat() +
            if (identifier > 0)
                context.applicationContext.resources.getDimensionPixelSize(identifier).toFloat()
                else 0f
    val h = totalHeight.toInt()

    // Height in dp is rounded to a whole number: 2400 px at density 2.75 gives 872.7 + 0.5,
    // truncated to 873.
    val hDp = h.toFloat().let { v ->
            (v / pixelDp + 0.5f).toInt().toFloat()
    }
        // Height in dp and pixels, scaled when the entry gives it as a fraction of the screen.
        val (heightDpFinal, heightPx) = adEntry.let { e ->
            if (e.height > 0 && e.height < 1)
                // For a height of 0.5 this gives 873 × 0.5 = 436.5 dp and 2400 × 0.5 = 1200 px; a
                // height of 0 or of 1 and above uses the full screen height.
                Pair(hDp * e.height, (h * e.height).toInt())
            else
                Pair(hDp, h)
        }

    // The express size is given in dp and the image size in pixels, both derived from the same
    // screen measurement.
    val splashAd = AdSlot.Builder()
            .setCodeId(adEntry.slotId)
        .setExpressViewAcceptedSize(widthDp, heightDpFinal)
        .setImageAcceptedSize(w, heightPx)
        .build()

        // The third argument, 3000, is the load timeout handed to the SDK.
        TTAdSdk.getAdManager().createAdNative(context)
            .loadSplashAd(splashAd, SplashLoadListener(listener, adEntry), 3000)
    }

    /**
     * Express banner NativeExpressAdListener
     */
    class BannerLoadListener(
        private val listener: LoadListener,
        private val adEntry: AdEntry
    ) : TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, message: String?) {
            Log.e(XorStringDecoder.decode("", ""), message.orEmpty())
            listener.onFailure(code, message.orEmpty())
        }

        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
            // A null or empty ad list is reported as failure code -1.
            if (ads.isNullOrEmpty()) {
                listener.onFailure(-1, XorStringDecoder.decode("", ""))
                return
            }
        // Only the first ad is used, matching the ad count of 1 in the slot.
        val ad = ads[0]
            // The listener is set before render() so that the render callbacks, which decide
            // success, reach it.
            ad.setExpressInteractionListener(BannerInteractionListener(listener, adEntry, ad))
            ad.render()
        }

        /**
         * Interaction for banner express ad.
         */
        class BannerInteractionListener(
            private val listener: LoadListener,
            private val adEntry: AdEntry,
            private val ad: TTNativeExpressAd
        ) : TTNativeExpressAd.AdInteractionListener {
            /**
             * Click, show and dismiss events are ignored; only the render outcome is reported.
             */
            override fun onAdClicked(view: View?, type: Int) {}
            override fun onAdShow(view: View?, type: Int) {}

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // The ad is destroyed before the failure is reported, so the caller never receives
                // an unrendered ad.
                ad.destroy()
                listener.onFailure(code, msg.orEmpty())
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        // Success hands the rendered ad to the caller as an ExpressNativeAd.
        val expressNativeAd =ExpressNativeAd(adEntry, PangleAdProvider.context, ad)
                listener.onSuccess(expressNativeAd)
            }

            override fun onAdDismiss() {}
        }
    }

    /**
     * Native express (feed-like) NativeExpressAdListener.
     */
    class NativeExpressLoadListener(
        private val listener: LoadListener,
        private val adEntry: AdEntry
    ) : TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, message: String?) {
            Log.e(XorStringDecoder.decode("", ""), message.orEmpty())
            listener.onFailure(code, message.orEmpty())
        }

        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
            // Same empty-result rule as banners: failure with code -1.
            if (ads.isNullOrEmpty()) {
                listener.onFailure(-1, XorStringDecoder.decode("", ""))
                return
            }
        val ad = ads[0]
            // Render outcome, not the load callback, decides success or failure.
            ad.setExpressInteractionListener(NativeExpressInteractionListener(listener, adEntry, ad))
            ad.render()
        }

        class NativeExpressInteractionListener(
            private val listener: LoadListener,
            private val adEntry: AdEntry,
            private val ad: TTNativeExpressAd
        ) : TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {}
            override fun onAdShow(view: View?, type: Int) {}

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // A failed render destroys the ad before the caller hears of it.
                ad.destroy()
                listener.onFailure(code, msg.orEmpty())
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        // A rendered native express ad is delivered as an ExpressFeedAd.
        val expressFeedAd =ExpressFeedAd(adEntry, PangleAdProvider.context, ad)
                listener.onSuccess(expressFeedAd)
            }

            override fun onAdDismiss() {}
        }
    }

    /**
     * Fullscreen video FullScreenVideoAdListener
     */
    class FullScreenLoadListener(
        private val listener: LoadListener,
        private val adEntry: AdEntry
    ) : TTAdNative.FullScreenVideoAdListener {
        /**
         * The load callback is ignored; success waits until the video is cached.
         */
        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {}

        override fun onError(code: Int, message: String?) {
            listener.onFailure(code, message.orEmpty())
        }

        override fun onFullScreenVideoCached() {}

        /**
         * Only the cached callback that carries an ad reports; a null ad is failure -1.
         */
        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
            if (ad == null) listener.onFailure(-1, XorStringDecoder.decode("", ""))
            else {
                val fullScreenVideoAd =FullScreenVideoAd(adEntry, PangleAdProvider.context, ad)
                listener.onSuccess(fullScreenVideoAd)
            }
        }
    }

    /**
     * Reward video RewardVideoAdListener
     */
    class RewardVideoLoadListener(
        private val listener: LoadListener,
        private val adEntry: AdEntry
    ) : TTAdNative.RewardVideoAdListener {
        /**
         * As with full-screen video, success waits for the cached callback.
         */
        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {}

        override fun onError(code: Int, message: String?) {
            listener.onFailure(code, message!!)
        }

        override fun onRewardVideoCached() {}

        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
            // A null cached ad is failure -1; otherwise it is wrapped as a RewardVideoAd.
            if (ad == null) listener.onFailure(-1, XorStringDecoder.decode("", ""))
            else {
                val rewardVideoAd =RewardVideoAd(adEntry, PangleAdProvider.context, ad)
                listener.onSuccess(rewardVideoAd)
            }
        }
    }

    /**
     * CSJ Splash CSJSplashAdListener
     */
    class SplashLoadListener(
        private val listener: LoadListener,
        private val adEntry: AdEntry
    ) : TTAdNative.CSJSplashAdListener {

        /**
         * Success is reported only after the splash ad renders; a null ad is failure -1.
         */
        override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
            if (ad == null) listener.onFailure(-1, XorStringDecoder.decode("", ""))
            else {
        val splashAd =PangleSplashAd(adEntry, PangleAdProvider.context, ad)
                listener.onSuccess(splashAd)
            }
        }

        override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
            listener.onFailure(error!!.code, error.msg.orEmpty())
        }

        /**
         * Load success alone is ignored; the render callbacks decide the outcome.
         */
        override fun onSplashLoadSuccess() {}

        override fun onSplashLoadFail(error: CSJAdError?) {
            // Load failure forwards the SDK error code and message.
            listener.onFailure(error!!.code, error.msg.orEmpty())
        }
    }
}
