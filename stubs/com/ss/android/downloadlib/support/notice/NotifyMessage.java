// Stand-in for the ad SDK's in-app notice message (an ad service type, not rebuilt).
package com.ss.android.downloadlib.support.notice;

public class NotifyMessage {
    public int type;
    public int action;
    public String message;
}
