// Stand-in for the host's notification builder hook (a host hook, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface NotificationBuilderFactory {
    NotificationCompat.Builder create(Context context, String channelId);
}
