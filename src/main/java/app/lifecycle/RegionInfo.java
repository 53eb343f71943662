package app.lifecycle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import static app.security.tamper.XorStringDecoder.xorDecrypt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * RegionInfo
 *
 * Reads the device's country code. The timezone ID, timezone name
 * and offset are also read but not kept.
 */
public final class RegionInfo {

    public static final Companion companion = new Companion(null);

    public static final String countryCode;

    // region companion
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }

    static {
        // get country code
        String code = Locale.getDefault().getCountry();
        Intrinsics.checkNotNullExpressionValue(code, xorDecrypt("", ""));
        countryCode = code;

        // get timezone info
        String tzId = TimeZone.getDefault().getID();
        Intrinsics.checkNotNullExpressionValue(tzId, xorDecrypt("", ""));

        String tzName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        Intrinsics.checkNotNullExpressionValue(tzName, xorDecrypt("", ""));

        int rawOffset = TimeZone.getDefault().getRawOffset();
        int offsetHours = rawOffset / 3600000; // ms in hour
        // not stored, only computed
    }
}
