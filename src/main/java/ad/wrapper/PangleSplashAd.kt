/*
 * Adapts an SDK splash ad to the NativeAd interface. Construction registers an SDK listener that
 * turns show, click and close events into notifyShown, notifyClicked and notifyDismissed, passing
 * the splash card view and 0. Display is left to the SDK through attachTo.
 */
package ad.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import ads.core.AdEntry;
import ads.format.NativeAd;

/**
 * Wrapper around Pangle/CSJ splash ad.
 *
 */
class PangleSplashAd(
    adEntry: AdEntry,
    context: Context,
    private val splashAd: CSJSplashAd
) : NativeAd(adEntry, context) {
    /**
     * Read once at construction; it may be null, and later events and getAdView use this captured
     * value.
     */
    private var splashView: View? = splashAd.splashCardView

    init {
        splashAd.setSplashAdListener(
            object : CSJSplashAd.SplashAdListener {
                override fun onSplashAdShow(ad: CSJSplashAd) {
                    notifyShown(splashView, 0)
                }

                override fun onSplashAdClick(ad: CSJSplashAd) {
                    notifyClicked(splashView, 0)
                }

                override fun onSplashAdClose(
                    ad: CSJSplashAd,
                    closeType: Int
                ) {
                    // Every close type leads to the same dismissal notice.
                    notifyDismissed()
                }
            }
        )
    }

    override fun getAdView(): View? = splashView

    override fun attachTo(container: ViewGroup) {
        // The SDK places the splash into the container itself, rather than the caller adding
        // getAdView().
        splashAd.showSplashView(container)
    }
}
