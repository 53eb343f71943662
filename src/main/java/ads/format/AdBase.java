/*
 * Base for a loaded ad. It keeps the AdEntry the ad was loaded for and a Context, and stamps
 * loadTime at construction. AdQueue.refill adds entry.delay to loadTime to decide when a pooled ad
 * has expired. Click, show and dismiss events go to the listener only while one is set. The view,
 * destroy, attach and activity hooks do nothing here beyond null checks.
 */
package ads.format;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.core.AdEntry;
import ads.listener.AdListener;
import app.security.tamper.XorStringDecoder;

import kotlin.jvm.internal.Intrinsics;

public abstract class AdBase {

    public final AdEntry entry;

    public final Context context;

    /**
     * Set by the owner after construction; while it is null, the notify methods drop their events.
     */
    public AdListener listener;
    /**
     * Wall-clock milliseconds. An ad made at 1000 with entry.delay 500 counts as expired once a
     * refill runs later than 1500.
     */
    public final long loadTime;

    public AdBase(AdEntry entry, Context context) {
        Intrinsics.checkNotNullParameter(entry, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(context, XorStringDecoder.decode("", ""));
        this.entry = entry;
        this.context = context;
        this.loadTime = System.currentTimeMillis();
    }

    public final Context getContext() {
        return this.context;
    }

    public View getAdView() {
        return null;
    }

    public void notifyClicked(View view, int type) {
        AdListener adListener = this.listener;
        if (adListener != null) {
            adListener.onAdClicked(view, type);
        }
    }

    public void notifyDismissed() {
        AdListener adListener = this.listener;
        if (adListener != null) {
            adListener.onAdDismiss();
        }
    }

    public void notifyShown(View view, int type) {
        AdListener adListener = this.listener;
        if (adListener != null) {
            adListener.onAdShow(view, type);
        }
    }

    public void destroy() {
    }

    public void attachTo(ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, XorStringDecoder.decode("", ""));
    }

    public void bindActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, XorStringDecoder.decode("", ""));
    }
}
