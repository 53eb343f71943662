/*
 * Adapts an ad SDK express ad to the SplashAd base type. The constructor routes the SDK's click,
 * show, dismiss and render callbacks to the base class's listener, keeps the SDK's view for
 * getAdView, and destroys the SDK ad when that view detaches from its window. Each show event also
 * registers a dislike callback tied to the Activity that hosts the view, so a chosen dislike
 * reason reaches the same listener.
 */
package ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import ads.core.AdEntry;
import ads.format.SplashAd;
import ads.listener.AdListener;

import java.util.ArrayList;

/**
 * Wraps a {@link TTNativeExpressAd} as a {@link SplashAd}.
 */
public final class ExpressFeedAd extends SplashAd {
    public final TTNativeExpressAd expressAd;
    /**
     * Set once in the constructor from the SDK; if it is null, no detach hook is added and
     * getAdView returns null.
     */
    public View expressView;

    public ExpressFeedAd(AdEntry entry, Context context, TTNativeExpressAd expressAd) {
        super(entry, context);
        this.expressAd = expressAd;
        new ArrayList<>();

        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int clickType) {
                // The listener is read once into a local, so the null check and the call use the
                // same reference even if the field changes in between.
                AdListener l = listener;
                if (l != null) {
                    l.onAdClicked(view, clickType);
                }
            }

            @Override
            public void onAdDismiss() {
                // Dismissal is handed to the base class rather than to the listener directly.
                notifyDismissed();
            }

            @Override
            public void onAdShow(View view, int showType) {
                // Show events go through the overridden notifyShown below, which also sets up the
                // dislike callback.
                notifyShown(view, showType);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                AdListener l = listener;
                if (l != null) {
                    l.onRenderFail(view, message, code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdListener l = listener;
                if (l != null) {
                    l.onRenderSuccess(view, width, height);
                }
            }
        });

        expressView = expressAd.getExpressAdView();
        View v = expressView;
        if (v != null) {
            // The ad is destroyed once its view leaves the window.
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    expressAd.destroy();
                }
            });
        }
    }

    @Override
    public View getAdView() {
        // Returns the view captured at construction, not a fresh call to the SDK.
        return expressView;
    }

    @Override
    public void destroy() {
        // The detach hook in the constructor calls this same SDK destroy.
        expressAd.destroy();
    }

    @Override
    public void notifyShown(View v, int type) {
        // The listener hears about the show before any dislike callback is registered.
        AdListener l = listener;
        if (l != null) {
            l.onAdShow(v, type);
        }

        // The dislike callback is set only when the SDK's view already has a parent. That parent
        // is cast to View for its Context, and only an Activity context qualifies; otherwise no
        // dislike callback is registered.
        if (expressAd.getExpressAdView().getParent() != null) {
            ViewParent parent = expressAd.getExpressAdView().getParent();
            Context c = ((View) parent).getContext();
            if (c instanceof Activity) {
                expressAd.setDislikeCallback((Activity) c, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSelected(int index, String message, boolean enforce) {
                        // A null reason becomes an empty string, so onDislike never receives null;
                        // the index and enforce flag are not passed on.
                        String msg = message;
                        if (msg == null) {
                            msg = "";
                        }
                        // The chosen dislike reason goes to the listener.
                        AdListener l = listener;
                        if (l != null) {
                            l.onDislike(msg);
                        }
                    }
                });
            }
        }
    }
}
