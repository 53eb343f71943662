// Stand-in for the ad SDK's download config API type (an ad service type, not rebuilt).
package com.ss.android.downloadad.api;

public interface AdConfig {
}
