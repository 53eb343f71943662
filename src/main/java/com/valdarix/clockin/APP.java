package com.valdarix.clockin;

import android.app.Application;

import java.lang.ref.WeakReference;

import ads.core.AdsManager;
import ads.format.AdMarker;
import app.context.ContextHolder;
import app.lifecycle.ActivityCounter;
import app.lifecycle.ForegroundTracker;

/** The app: holds the context, tracks the activities and starts the ad layer. */
public class APP extends Application implements AdMarker {
    public static APP instance;

    public static APP a() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ContextHolder.contextRef = new WeakReference<>(this);
        registerActivityLifecycleCallbacks(ForegroundTracker.instance);
        registerActivityLifecycleCallbacks(ActivityCounter.instance);
        AdsManager.INSTANCE.init(this, AdsManager.appKey, this);
    }
}
