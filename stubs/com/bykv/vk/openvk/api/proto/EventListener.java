// Stand-in for the ad network's plugin API (an ad service, not rebuilt): an event listener.
package com.bykv.vk.openvk.api.proto;

public interface EventListener {
    void onEvent(int event, ValueSet value);
}
