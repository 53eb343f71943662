// Stand-in for the ad network SDK (an ad service, not rebuilt): its hybrid ads and apk ads answer with a failure the code handles.
package com.qq.e.ads.hybrid;

import com.qq.e.comm.util.AdError;

public interface HybridADListener {
    void onError(AdError error);
}
