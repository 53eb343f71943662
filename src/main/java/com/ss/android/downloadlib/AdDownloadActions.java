/*
 * Facade over the ad download pipeline: a lazily created singleton whose constructor wires the
 * download engine, its configuration and the listener chain, then forwards each UI-side download
 * request to the shared AdDownloadRecorder. Bind, status, start and enable calls are wrapped in
 * Runnables and handed to DialogCreator.execute rather than run inline. The instance also hands
 * out controllers, download info looked up by URL, the ad config and a last-active timestamp that
 * callers refresh through updateLastActiveTime.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.callback.DownloadCallback;
import com.ss.android.downloadad.api.AdConfig;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.AppDownloadListener;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.install.InstallManager;
import com.ss.android.downloadlib.log.DialogCreator;
import com.ss.android.downloadlib.action.DownloadCallbackAdapter;
import com.ss.android.downloadlib.action.DownloadEventListener;
import com.ss.android.downloadlib.action.DownloadReportListener;
import com.ss.android.downloadlib.action.DownloadEventRelay;
import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.security.tamper.XorStringDecoder;

public class AdDownloadActions{

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private  static volatile AdDownloadActions instance;
    /**
     * Filled lazily by getAdConfig; stays null until first requested.
     */
    private AdConfig adConfig;
    private final AdDownloadRecorder downloadManager = AdDownloadRecorder.getInstance();
    /**
     * Fallback returned by getDownloadListener when no provider exists or it has nothing for the
     * key.
     */
    private final com.ss.android.download.api.AdDownloadController defaultDownloadController = new EmptyDownloadController();
    /**
     * Starts at construction time; only updateLastActiveTime moves it forward.
     */
    private long lastActiveTime = System.currentTimeMillis();
    private final com.ss.android.downloadad.api.AdDownloadApi adApi;

    /**
     * initDownloaders runs before adApi is read, so the context and engine are configured before
     * the event API is obtained.
     */
    private AdDownloadActions(Context context) {
        initDownloaders(context);
        adApi = AdEventUtils.getInstance();
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once built, the second check stops
     * two threads from both constructing. The object is built in a provider passed to
     * DialogCreator.create, whose call stores it through setInstance; this method returns whatever
     * instance holds afterwards.
     */
    public static AdDownloadActions getInstance(final Context context) {

        if (instance == null) {
            synchronized (AdDownloadActions.class) {
                if (instance == null) {
                    DialogCreator.create(new DialogCreator.DialogProvider<AdDownloadActions>() {
                        @Override
                        public AdDownloadActions call() {
                            return setInstance(new AdDownloadActions(context));
                        }
                    });
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites the shared singleton without locking and returns the argument so it can serve as
     * the provider's result.
     */
    public static AdDownloadActions setInstance(AdDownloadActions instance) {
        AdDownloadActions.instance = instance;
        return instance;
    }

    /**
     * Static accessor so the anonymous Runnables below can reach the private recorder of the
     * enclosing instance.
     */
    public static AdDownloadRecorder getManager(AdDownloadActions instance) {
        return instance.getDownloadManager();
    }

    /**
     * Order matters: the context is stored first because later steps read it back through
     * AdSdkContext.getContext, and the engine exists before cached models are restored and the
     * config is initialised.
     */
    private void initDownloaders(Context context){

        AdSdkContext.setContext(context);

        Downloader.getInstance(AdSdkContext.getContext());

        DownloadModelCache.getInstance().restoreFromStorage();

        AppDownloadConfig.getInstance().init(
                AdSdkContext.getContext(),
                XorStringDecoder.xorDecrypt("", ""),
                new DownloadCallbackAdapter(),
                new DownloadEventListener(context),
                new DefaultAppDownloadHandler());

        // One listener object is registered twice, for report events on the config and for cache
        // sync on the downloader, so both feeds reach the same instance.
        DownloadReportListener downloadReportListener = new DownloadReportListener();
        AppDownloadConfig.getInstance().registerDownloadReportListener(downloadReportListener);
        Downloader.getInstance(context).registerDownloadCacheSyncListener(downloadReportListener);

        AppDownloadConfig.getInstance().setAppDownloadListener(new AppDownloadListener());
        DownloadComponentManager.setDownloadEventListener(new DownloadEventRelay());
        AppDownloadConfig.getInstance().setInstallManager(InstallManager.getInstance());
    }


    private AdDownloadRecorder getDownloadManager() {
        return downloadManager;
    }

    public String getSavePath() {
        return AdSdkContext.getDownloadPath();
    }

    public com.ss.android.download.api.AdDownloadController getDefaultController() {
        return defaultDownloadController;
    }

    /**
     * Returns the provider's controller only when a provider exists and reports one for this key;
     * a null provider or unknown key falls through to the shared empty default.
     */
    public com.ss.android.download.api.AdDownloadController getDownloadListener(String xorKey ) {
        com.ss.android.download.api.config.DownloadControllerProvider dependency = AdDownloadConfigHolder.getInstance().getControllerProvider();
        if (dependency != null && dependency.hasController(xorKey)) {//外部有设置
            return dependency.getController(xorKey);
        }
        return defaultDownloadController;
    }

    /**
     * Arguments are captured as finals and the recorder call happens inside the Runnable given to
     * DialogCreator.execute, not in this method's own body; the methods below follow the same
     * pattern.
     */
    @MainThread
    public void bindDownload(final Context context, final int downloadStatus,
                             final DownloadStatusChangeListener listener, final DownloadModel downloadModel){
        DialogCreator.execute(new Runnable() {
            @Override
            public void run() {
                 getManager(AdDownloadActions.this).bindDownload(context, downloadStatus, listener, downloadModel);
            }
        });
    }




    /**
     * Unlike the methods around it, registers directly on the recorder without going through
     * DialogCreator.execute.
     */
    public void registerListener(DownloadCallback listener) {
        getDownloadManager().registerListener(listener);
    }


    @MainThread
    public void updateDownloadStatus(final String paramKey, final int status) {
        DialogCreator.execute(new Runnable() {
            @Override
            public void run() {
                getManager(AdDownloadActions.this).updateDownloadStatus(paramKey, status);
            }
        });
    }

    @MainThread
    public void startDownload(final String paramKey, final long downloadId, final int clickButtonType,
                              final DownloadEventConfig eventConfig, final DownloadController downloadController) {

        DialogCreator.execute(new Runnable() {
            @Override
            public void run() {
                getManager(AdDownloadActions.this).startDownload(paramKey, downloadId, clickButtonType,
                        eventConfig, downloadController);
            }
        });
    }

    @MainThread
    public void startDownloadWithButton(final String paramKey, final long downloadId, final int clickButtonType,
                                        final DownloadEventConfig eventConfig, final DownloadController downloadController,final IDownloadButtonClickListener buttonClickListener) {

        DialogCreator.execute(new Runnable() {
            @Override
            public void run() {
                getManager(AdDownloadActions.this).startDownloadWithButton(paramKey, downloadId, clickButtonType,
                        eventConfig, downloadController, buttonClickListener);
            }
        });
    }

    @MainThread
    public void startDownloadWithItemClick(final String paramKey, final long downloadId, final int clickButtonType,
                                           final DownloadEventConfig eventConfig, final DownloadController downloadController,final OnItemClickListener itemClickListener,final IDownloadButtonClickListener buttonClickListener) {

        DialogCreator.execute(new Runnable() {
            @Override
            public void run() {
                getManager(AdDownloadActions.this).startDownloadWithItemClick(paramKey, downloadId, clickButtonType,
                        eventConfig, downloadController,itemClickListener, buttonClickListener);
            }
        });
    }

    @MainThread
    public void setDownloadEnabled(final String xorKey, final boolean enabled) {
        DialogCreator.execute(new Runnable() {
            @Override
            public void run() {
                getManager(AdDownloadActions.this).setDownloadEnabled(xorKey, enabled);
            }
        });
    }

    public com.ss.android.downloadad.api.AdDownloadApi getAdApi() {
        return adApi;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * A null or empty URL returns null without querying the config; lookups use the stored SDK
     * context, not a caller's.
     */
    public DownloadInfo getDownloadInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return AppDownloadConfig.getInstance().getDownloadInfo(AdSdkContext.getContext(), url);
    }

    public void updateLastActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Lazy and unsynchronized: concurrent first calls may each assign
     * AdDownloadManager.getInstance().
     */
    public AdConfig getAdConfig() {
        if (adConfig == null) {
            adConfig = AdDownloadManager.getInstance();
        }
        return adConfig;
    }

    public void cleanUpDownloads() {
        TaskExecutor.getInstance().clearDownloadCaches();
    }

}
