// Stand-in for the ad network SDK (an ad service, not rebuilt): loads answer with a placeholder ad, a solid view with the word "Ad".
package com.bytedance.sdk.openadsdk;

public final class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
