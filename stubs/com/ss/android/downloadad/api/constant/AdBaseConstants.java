// Stand-in for the ad SDK's constants (an ad service type, not rebuilt).
package com.ss.android.downloadad.api.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AdBaseConstants {
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunnelType {
    }
}
