// Stand-in for the ad network SDK (an ad service, not rebuilt): loads answer with a placeholder ad, a solid view with the word "Ad".
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public static final class Builder {
        /**
         * Every setting is dropped and build gives an empty config, whereas the SDK keeps these
         * for its init.
         */
        public Builder appId(String appId) { return this; }
        public Builder useTextureView(boolean use) { return this; }
        public Builder appName(String appName) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder allowShowNotify(boolean allow) { return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }
        public Builder asyncInit(boolean async) { return this; }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
