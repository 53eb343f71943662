/*
 * Handles a broadcast that resets one of ProviderChecker's four cache entries. An int extra
 * chooses who is targeted: 0 applies to every app, 1 needs a string extra equal to this app's
 * package, 2 needs a list extra containing it, and any other value rejects the broadcast. When
 * accepted, a string extra names the entry, whose lastChecked is set to zero; an unknown name is
 * ignored.
 */
package app.identity.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.security.tamper.XorStringDecoder;

import java.util.ArrayList;

public final class ResetReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // Starts true so mode 0, which is also what a missing int extra reads as, matches without
        // further checks.
        boolean isMatchResult = true;
        int intExtra = intent.getIntExtra(XorStringDecoder.xorDecrypt("", ""), 0);
        String XorKey = XorStringDecoder.xorDecrypt("", "");
        String valueOf = String.valueOf(intExtra);
        XorKey.concat(valueOf);
        if (intExtra == 1) {
            isMatchResult = TextUtils.equals(intent.getStringExtra(XorStringDecoder.xorDecrypt("", "")), context.getPackageName());
        } else if (intExtra == 2) {
            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra(XorStringDecoder.xorDecrypt("", ""));
            // A missing list counts as no match.
            isMatchResult = stringArrayListExtra != null ? stringArrayListExtra.contains(context.getPackageName()) : false;
        } else if (intExtra != 0) {
            isMatchResult = false;
        }

        if (!isMatchResult) {
            return;
        }

        String stringExtra = intent.getStringExtra(XorStringDecoder.xorDecrypt("", ""));
        // Uses the same singleton that checkProvider relies on, creating it if no one has yet.
        final ProviderChecker instance = ProviderChecker.getInstance();
        CacheEntry cacheEntry = null;
        if ((XorStringDecoder.xorDecrypt("", "")).equals(stringExtra)) {
            cacheEntry = instance.cacheSecond;
        } else if ((XorStringDecoder.xorDecrypt("", "")).equals(stringExtra)) {
            cacheEntry = instance.cacheFourth;
        } else if ((XorStringDecoder.xorDecrypt("", "")).equals(stringExtra)) {
            cacheEntry = instance.cacheThird;
        } else if ((XorStringDecoder.xorDecrypt("", "")).equals(stringExtra)) {
            cacheEntry = instance.cacheFirst;
        }

        if (cacheEntry == null) {
            return;
        }

        //sets last verification long value to 0
        cacheEntry.lastChecked = 0x0;
    }

}
