// Stand-in for the ad network SDK (an ad service, not rebuilt): the host bridge interface.
package com.bytedance.sdk.openadsdk;

import android.os.Bundle;

import java.util.Map;

public interface TTAdBridge {
    void init(Bundle parameters);

    String call(int methodName, Bundle methodParams);

    void setObj(Object transmit);

    void removeObj(Object methodParams);

    <T> T getObj(Class<T> returnType);

    void subscribe(TTAdEvent event);

    void unsubscribe(TTAdEvent event);

    <T> T getObj(Class<T> weedClass, int serviceKey, Map<String, Object> val);

    <T> T callMethod(Class<T> weedClass, int serviceKey, Map<String, Object> val);
}
