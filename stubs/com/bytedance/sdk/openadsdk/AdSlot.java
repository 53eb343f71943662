// Stand-in for the ad network SDK (an ad service, not rebuilt): loads answer with a placeholder ad, a solid view with the word "Ad".
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private String codeId;
    private float expressWidth;
    private float expressHeight;

    public String getCodeId() {
        return codeId;
    }

    public float getExpressViewAcceptedWidth() {
        return expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressHeight;
    }

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) { return this; }
        /**
         * The count is dropped, so a native express load always gives one ad, whereas the SDK can
         * answer with several.
         */
        public Builder setAdCount(int count) { return this; }
        public Builder setAdLoadType(TTAdLoadType type) { return this; }
        public Builder setRewardAmount(int amount) { return this; }
        public Builder setRewardName(String name) { return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public AdSlot build() {
            return slot;
        }
    }
}
