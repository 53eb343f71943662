// Stand-in for the plugin host's telemetry (a server, not rebuilt): reports go to Logcat only.
package com.bytedance.pangle.monitor;

import android.util.Log;

import org.json.JSONObject;

public final class MonitorReporter {
    public static final String ZIP_ALIGN_EVENT = "zip_align";
    private static final MonitorReporter instance = new MonitorReporter();

    public static final class ResultCode {
        public static final int SUCCESS_SOURCE_1 = 1;
        public static final int SUCCESS_SOURCE_2 = 2;
        public static final int FAILURE_SOURCE_1 = -1;
        public static final int FAILURE_SOURCE_2 = -2;
    }

    public static MonitorReporter getInstance() {
        return instance;
    }

    public void report(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("MonitorReporter", event + " " + category + " " + metric + " " + extra);
    }
}
