// Stand-in for the ad network SDK (an ad service, not rebuilt): its hybrid ads and apk ads answer with a failure the code handles.
package com.qq.e.ads.dfa;

import com.qq.e.comm.util.AdError;

public interface IGDTApkListener {
    void onError(AdError error);
}
