// Stand-in for the ad network's plugin API (an ad service, not rebuilt): values handed over a bridge call.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
    String stringValue(int key);

    <T> T objectValue(int key, Class<T> type);
}
