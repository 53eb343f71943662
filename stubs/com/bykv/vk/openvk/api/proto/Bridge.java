// Stand-in for the ad network's plugin API (an ad service, not rebuilt): the bridge interface.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    <T> T call(int type, ValueSet value, Class<T> returnType);

    ValueSet values();
}
