/*
 * Drives one download button or list item for a single DownloadModel, from binding its data
 * through clicks to status updates shown to listeners. The setters store the model, event config,
 * controller, context and listeners, and publish them to DownloadModelCache under downloadId.
 * start() then launches a QueryTask that looks up any existing DownloadInfo and attaches the
 * shared main-thread download listener. handleClick routes a click through ActionHandler, a
 * quick-app attempt, and then the install or download path, where startDownloadAction either
 * begins a new task or acts on the known task's status. Status snapshots arrive as what=3 messages
 * on a main-looper handler, and removeListener tears everything down when the last listener
 * leaves.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.DefaultDownloadStatusChangeListener;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.config.ResultCallback;
import com.ss.android.download.api.download.DefaultDownloadController;
import com.ss.android.download.api.download.DefaultDownloadEventConfig;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.compliance.AdComplianceManager;
import com.ss.android.downloadlib.addownload.cache.AdModelStore;
import com.ss.android.downloadlib.addownload.info.AppVersionInfo;
import com.ss.android.downloadlib.addownload.cache.DownloadClickParams;
import com.ss.android.downloadlib.addownload.cache.DownloadDurationReporter;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.addownload.prompt.DownloadPromptChain;
import com.ss.android.downloadlib.addownload.prompt.ProceedCallback;
import com.ss.android.downloadlib.action.DownloadScheduler;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.ActivityHelper;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.DownloadLogger;
import com.ss.android.downloadlib.helper.DownloadSettingHelper;
import com.ss.android.downloadlib.helper.AdDownloadActions;
import com.ss.android.downloadlib.helper.MainThreadHandler;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.report.DownloadEventReporter;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import app.security.tamper.XorStringDecoder;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Implements MessageCallback so the handler it owns delivers its main-thread messages back to
 * handleMessage on this same instance.
 */
public class AdDownloadController2 implements AdDownloadController, MainThreadHandler.MessageCallback {
    /**
     * Log tag passed to every DownloadLogger call here; getTag exposes it to the anonymous
     * ResultCallback built in startDownloadWithCheck.
     */
    private static final String TAG;

    static {
        TAG = "";
    }

    /**
     * Bound to the main looper, so handleMessage and the notifyInstalled runnable always run on
     * the UI thread. downloadListener and pauseReserveManager are both given this handler.
     */
    private final MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper(), this);
    /**
     * Keyed by a caller-chosen id, and each value is either the listener itself or a SoftReference
     * to it, as addListener decides. ActionHandler.toListenerList turns this mixed map into the
     * list of listeners to call. Because it is a ConcurrentHashMap it rejects null values, which
     * is why addListener skips null listeners.
     */
    private final Map<Integer, Object> listeners = new ConcurrentHashMap<>();
    /**
     * One listener instance for the controller's whole life. It is registered with Downloader by
     * the query result and by ActionHandler.registerListener, and it is detached again in
     * removeListener.
     */
    private final IDownloadListener downloadListener = new ActionHandler.HandlerDownloadListener(handler);
    /**
     * Set by start() and cleared when removeListener empties the map. While it is false,
     * handleMessage drops every status message.
     */
    private boolean isStarted;
    /**
     * Held weakly so a bound Activity can be collected; getContext falls back to AdSdkContext once
     * the reference clears.
     */
    private WeakReference<Context> contextRef;
    /**
     * Stays at -1 until setDownloadModel or setDownloadId supplies a model id. It is the key for
     * every DownloadModelCache read and write in this class.
     */
    private long downloadId = -1L;
    private DownloadModel downloadModel = null;
    private DownloadEventConfig eventConfig = null;
    /**
     * Left null until setDownloadController or the first getDownloadController call, which creates
     * a default and keeps it.
     */
    private DownloadController downloadController = null;
    /**
     * Used once: handleComplianceDialog clears it after a successful call, so a second market
     * click finds no listener and halts.
     */
    private SoftReference<IDownloadButtonClickListener> buttonClickListenerRef;
    /**
     * Used once: dispatchItemClick clears it after use, so later item clicks go to the SDK's
     * global click handler.
     */
    private SoftReference<OnItemClickListener> itemClickListenerRef;
    /**
     * Recomputed only in setEventConfig, as true when the event config's download scene is 0. It
     * stays false if setEventConfig is never called.
     */
    private boolean isNormalScene;
    private ActionHandler actionHandler = new ActionHandler(this);
    /**
     * Runs the step before a download starts, then calls back through CompleteCallback. Its paused
     * flag, set in the downloading branch of startDownloadAction, stops a pending callback from
     * starting or dispatching anything.
     */
    private AdDownloadTask pauseReserveManager = new AdDownloadTask(handler);
    /**
     * Read once from the global DownloadSetting when the object is built, and it stays constant
     * after that. QueryTask uses it to pick which setMainThreadListener overload to call. Every
     * other check of the same switch in this class rereads the setting at call time.
     */
    private final boolean bugFixEnabled = DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.xorDecrypt("", ""));
    /**
     * Latest known state of the task for this model. handleMessage, QueryTask and setDownloadInfo
     * replace it, and removeListener clears it. A null value makes shouldStartNewDownload report
     * that a new download is needed.
     */
    private DownloadInfo downloadInfo;
    /**
     * Created lazily by ensureShortInfo and dropped in removeListener, so listeners get a fresh
     * object after the controller restarts.
     */
    private DownloadShortInfo shortInfo;
    /**
     * Time in wall-clock milliseconds when the last listener was removed. It stays 0 until that
     * first happens.
     */
    private long lastIdleTime;
    /**
     * queryDownloadInfo keeps at most one unfinished query alive by cancelling the previous one
     * before it starts another.
     */
    private QueryTask queryTask;

    /**
     * Starts a brand-new download. A fresh DownloadClickParams captures the current id, model,
     * config and controller, and task id 0 with zero current and total bytes marks that nothing
     * exists yet. startDownloadNow runs only from the completion callback.
     */
    private void startDownload(boolean autoStart) {
        this.pauseReserveManager.setModel(new DownloadClickParams(this.downloadId, this.downloadModel, getEventConfig(), getDownloadController()));
        this.pauseReserveManager.startDownload(0, 0L, 0L, new CompleteCallback() {
            @Override // com.ss.android.downloadlib.addownload.AdDownloadController2.CompleteCallback
            public void onComplete() {
                // If the pause branch of startDownloadAction set the manager paused before this
                // callback fired, the real start is skipped.
                if (!AdDownloadController2.getPauseReserveManager(AdDownloadController2.this).isPaused()) {
                    AdDownloadController2.startDownloadTaskFor(AdDownloadController2.this, autoStart);
                }
            }
        });
    }

    /**
     * Prefers the caller's item listener exactly once, then clears it. With no listener, or one
     * already collected, the click goes to AdSdkContext's click handler with the current context.
     */
    private void dispatchItemClick() {
        if (this.itemClickListenerRef == null || this.itemClickListenerRef.get() == null) {
            AdSdkContext.getClickHandler().handleItemClick(getContext(), this.downloadModel, getDownloadController(), getEventConfig());
        } else {
            this.itemClickListenerRef.get().onItemClick(this.downloadModel, getEventConfig(), getDownloadController());
            this.itemClickListenerRef = null;
        }
    }

    /**
     * When no config is set, a new default is built on every call and not stored, so eventConfig
     * itself stays null.
     */
    @NonNull
    private DownloadEventConfig getEventConfig() {
        return this.eventConfig == null ? new DefaultDownloadEventConfig.Builder().build() : this.eventConfig;
    }

    /**
     * Stores the default it creates, so this class and DownloadModelCache keep sharing one
     * controller instance after the first call.
     */
    @NonNull
    private DownloadController getDownloadController() {
        if (this.downloadController == null) {
            this.downloadController = new DefaultDownloadController();
        }
        return this.downloadController;
    }

    /**
     * Does nothing when no listener is registered. Otherwise each listener is told onIdle and the
     * known task is marked -4. That -4 makes shouldStartNewDownload return true when the global
     * switch is on. It also makes the next query result be discarded instead of adopted.
     */
    public void notifyIdle() {
        if (this.listeners.size() != 0) {
            for (DownloadStatusChangeListener listener : ActionHandler.toListenerList(this.listeners)) {
                listener.onIdle();
            }
            if (this.downloadInfo != null) {
                this.downloadInfo.setStatus(-4);
            }
        }
    }

    /**
     * Public entry for the download button; the notification check in
     * handleDownloadClickWithNotify always runs before startDownloadAction.
     */
    public void handleDownloadClick(boolean autoStart) {
        handleDownloadClickWithNotify(autoStart);
    }

    /**
     * Install-button path. If ActionHandler says the known task is pending, the download action
     * runs with autoStart false. Otherwise the click falls through to the item-click handling.
     */
    private void handleDownloadButtonClick() {
        DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", ""), null);
        if (this.actionHandler.checkPending(this.downloadInfo)) {
            DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", ""), null);
            startDownloadAction(false);
            return;
        }
        DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", ""), null);
        dispatchItemClick();
    }

    /**
     * When the model's settings hold 1 under this key and a task is known, that task's
     * notification is cancelled before the action runs. A missing task skips the cancel but still
     * runs the action.
     */
    private void handleDownloadClickWithNotify(boolean autoStart) {
        if (DownloadSettingHelper.getSettingsForModel(this.downloadModel).optInt(XorStringDecoder.xorDecrypt("", "")) == 1 && this.downloadInfo != null) {
            DownloadNotificationManager.getInstance().cancelNotification(this.downloadInfo.getId());
        }
        startDownloadAction(autoStart);
    }

    /**
     * The first flag only decides whether a click event of type 2 is sent. startDownloadAction
     * calls this method with its own autoStart as that flag and true as autoStart. Before
     * starting, the model's file path is replaced by ActionHandler's path unless the activity
     * helper is disabled for this key or the controller enables the new activity.
     */
    public void startDownloadWithCheck(boolean showDialog, boolean autoStart) {
        if (showDialog) {
            AdEventSender.getInstance().sendClickEvent(this.downloadId, 2);
        }
        if (!ActivityHelper.isDisabled(XorStringDecoder.xorDecrypt("", "")) && !getDownloadController().enableNewActivity()) {
            this.downloadModel.setFilePath(this.actionHandler.getFilePath());
        }
        // A model setting of 0 defers the start: the ResultCallback below calls startDownload only
        // when ActionHandler reports success. A failure only logs, so nothing starts.
        if (DownloadSettingHelper.getModelSettingInt(this.downloadModel) == 0) {
            DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", ""), null);
            this.actionHandler.setCallback(new ResultCallback() {
                @Override // com.ss.android.download.api.config.ResultCallback
                public void onSuccess() {
                    String str = getTag();
                    DownloadLogger.log(str, XorStringDecoder.xorDecrypt("", ""), null);
                    AdDownloadController2.startDownloadFor(AdDownloadController2.this, autoStart);
                }

                @Override // com.ss.android.download.api.config.ResultCallback
                public void onFailure(String message) {
                    String str = getTag();
                    DownloadLogger.log(str, XorStringDecoder.xorDecrypt("", ""), null);
                }
            });
            return;
        }
        startDownload(autoStart);
    }

    /**
     * A click event of type 1 is sent only when the click was handled automatically; the button
     * logic runs either way.
     */
    public void onInstallClick(boolean isAutoHandle) {
        if (isAutoHandle) {
            AdEventSender.getInstance().sendClickEvent(this.downloadId, 1);
        }
        handleDownloadButtonClick();
    }

    /**
     * Returns false without side effects when canOpenQuickApp rejects the model. Otherwise the
     * button action becomes a code for AdDownloadManager.checkAndHandle: action 1 gives 5, action
     * 2 gives 4, and anything else gives -1. For example, handleClick(2) leads to
     * checkAndHandle(this, 4, model) after a successful open.
     */
    private boolean tryOpenQuickApp(int buttonAction) {
        int what;
        if (!canOpenQuickApp()) {
            return false;
        }
        String uri = this.downloadModel.getQuickAppModel().getOpenUrl();
        if (buttonAction != 1) {
            if (buttonAction != 2) {
                what = -1;
            } else {
                what = 4;
            }
        } else {
            what = 5;
        }
        // Only AdDownloadModel carries a funnel type, and it is set to 3 before the open is tried,
        // so it stays 3 even if the open fails.
        if (this.downloadModel instanceof AdDownloadModel) {
            AdDownloadModel adDownloadModel = (AdDownloadModel) this.downloadModel;
            adDownloadModel.setFunnelType(3);
        }
        // A failed open sends a quick-app event with false and returns false, which sends
        // handleClick on to its install or download fallback.
        boolean openSucceed = AdDownloadActions.openQuickApp(AdSdkContext.getContext(), uri);
        if (openSucceed) {
            AdEventSender.getInstance().sendClickEvent(this.downloadId, buttonAction);
            Message message = Message.obtain();
            message.what = what;
            message.obj = this.downloadModel.getId();
            AdDownloadManager.getInstance().checkAndHandle(this, what, this.downloadModel);
            return true;
        }
        AdEventSender.getInstance().sendQuickAppEvent(this.downloadId, false, 0);
        return false;
    }

    /**
     * Tells every listener that the download is starting before registering downloadListener
     * through ActionHandler. A result of 0 is handled as a failed start: a status -1 snapshot for
     * the URL is posted, and a fail event with code 2 is sent. A nonzero result either cancels the
     * pending action, when there is no task or the global switch is on and autoStart is true, or
     * refreshes ActionHandler with the known task.
     */
    private void startDownloadNow(boolean autoStart) {
        for (DownloadStatusChangeListener listener : ActionHandler.toListenerList(this.listeners)) {
            listener.onDownloadStart(this.downloadModel, getDownloadController());
        }
        int resultCode = this.actionHandler.registerListener(AdSdkContext.getContext(), this.downloadListener);
        DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", "") + resultCode, null);
        if (resultCode != 0) {
            if (this.downloadInfo == null || DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.xorDecrypt("", ""))) {
                if (autoStart) {
                    this.actionHandler.cancelPending();
                }
            } else {
                this.actionHandler.updateInfo(this.downloadInfo, false);
            }
        } else {
            // The synthesized snapshot has only the URL and status -1. It goes through the
            // handler, so listeners see the failure through handleMessage like any real update.
            DownloadInfo downloadInfo = new DownloadInfo.Builder(this.downloadModel.getDownloadUrl()).build();
            downloadInfo.setStatus(-1);
            sendInfoMessage(downloadInfo);
            AdEventSender.getInstance().sendFailEvent(this.downloadId, new BaseException(2, XorStringDecoder.xorDecrypt("", "")));
            AdLogger.getInstance().logInfo(XorStringDecoder.xorDecrypt("", ""));
        }
        // After either outcome, ActionHandler may ask for the item click to be redispatched, based
        // on whether a task with a nonzero status is known.
        if (this.actionHandler.shouldRetry(hasActiveDownload())) {
            DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", "") + resultCode, null);
            dispatchItemClick();
        }
    }

    /**
     * Code 3 is the only one handleMessage acts on. Posting, rather than setting the field here,
     * keeps the update on the main thread and subject to the isStarted check.
     */
    private void sendInfoMessage(DownloadInfo downloadInfo) {
        Message message = Message.obtain();
        message.what = 3;
        message.obj = downloadInfo;
        this.handler.sendMessage(message);
    }

    /**
     * Central click decision. When a new download is needed it may be stopped by a compliance
     * check, and otherwise it goes to startDownloadWithCheck. With a known task it branches on
     * status: -2 or -1 resumes through pauseReserveManager, a downloading status pauses through
     * the prompt chain, and any other status goes to handleDownloadStatus.
     */
    private void startDownloadAction(boolean autoStart) {
        DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", ""), null);
        if (shouldStartNewDownload()) {
            DownloadClickParams params = DownloadModelCache.getInstance().buildDownloadParams(this.downloadId);
            // Outside the normal scene, ad models let AdComplianceManager take over the click.
            // Every condition must hold, including handleDownloadClick returning true, before the
            // start is abandoned.
            if (!this.isNormalScene) {
                if (this.downloadModel.isAd()) {
                    DownloadController controller = params.controller;
                    if (controller != null && controller.enableShowComplianceDialog() && params.model != null && AdComplianceManager.getInstance().needsInterception(params.model) && AdComplianceManager.getInstance().handleDownloadClick(params)) {
                        return;
                    }
                }
            } else if (isMarketWithListener()) {
                // A false result means no button listener was available or its call threw, and
                // nothing starts. Even after the dialog is shown, the start continues only when
                // the controller auto-downloads on card show.
                if (!handleComplianceDialog(false)) {
                    return;
                }
                DownloadController controller = params.controller;
                if (controller == null || !controller.isAutoDownloadOnCardShow()) {
                    return;
                }
            }
            startDownloadWithCheck(autoStart, true);
            return;
        }
        DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", "") + this.downloadInfo.getStatus(), null);
        // The Wi-Fi-only flag is copied from the model on every click, so a change to the model's
        // need-Wi-Fi setting applies to the existing task.
        if (this.downloadInfo != null && this.downloadModel != null) {
            this.downloadInfo.setOnlyWifi(this.downloadModel.isNeedWifi());
        }
        final int status = this.downloadInfo.getStatus();
        final int id = this.downloadInfo.getId();
        final DownloadAdRecord modelOfInfo = DownloadModelCache.getInstance().findAdModel(this.downloadInfo);
        // For status -2 or -1, ActionHandler is refreshed, the reserve-on-Wi-Fi flag is cleared,
        // and pauseReserveManager is rerun with the real task id and byte counts. Its callback
        // passes the captured id and status to handleDownloadStatus unless a pause intervened.
        if (status == -2 || status == -1) {
            this.actionHandler.updateInfo(this.downloadInfo, autoStart);
            // The matching ad record, when one exists, gets its update time refreshed so later
            // reporting sees this resume.
            if (modelOfInfo != null) {
                modelOfInfo.setLastUpdateTime(System.currentTimeMillis());
                modelOfInfo.setTotalBytes(this.downloadInfo.getCurBytes());
            }
            this.downloadInfo.setDownloadFromReserveWifi(false);
            this.pauseReserveManager.setModel(new DownloadClickParams(this.downloadId, this.downloadModel, getEventConfig(), getDownloadController()));
            this.pauseReserveManager.startDownload(id, this.downloadInfo.getCurBytes(), this.downloadInfo.getTotalBytes(), new CompleteCallback() {
                @Override // com.ss.android.downloadlib.addownload.AdDownloadController2.CompleteCallback
                public void onComplete() {
                    if (!AdDownloadController2.getPauseReserveManager(AdDownloadController2.this).isPaused()) {
                        AdDownloadController2.dispatchDownloadStatus(AdDownloadController2.this, id, status, AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this));
                    }
                }
            });
        } else if (DownloadStatus.isDownloading(status)) {
            if (this.downloadModel.enablePause()) {
                // Marking the manager paused first stops any completion callback from an earlier
                // start from dispatching afterwards.
                this.pauseReserveManager.setPaused(true);
                DownloadScheduler.getInstance().resumeDelayedDefault(DownloadModelCache.getInstance().getAdModel(this.downloadId));
                DownloadPromptChain.getInstance().handle(modelOfInfo, status, new ProceedCallback() {
                    @Override // com.ss.android.downloadlib.addownload.prompt.ProceedCallback
                    public void proceed(DownloadAdRecord downloadAdRecord) {
                        // The proceed callback may run after removeListener has cleared
                        // downloadInfo. With the global switch on, the info is reloaded by id
                        // before use.
                        if (AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this) == null && DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.xorDecrypt("", ""))) {
                            AdDownloadController2.setDownloadInfo(AdDownloadController2.this, Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(id));
                        }
                        AdDownloadController2.getActionHandler(AdDownloadController2.this).updateInfo(AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this), autoStart);
                        // On Wi-Fi, a task reserved to pause until Wi-Fi has that reservation
                        // stopped and only a label event sent. The status dispatch is skipped.
                        if (AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this) != null && DownloadUtils.isWifi(AdSdkContext.getContext()) && AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this).isPauseReserveOnWifi()) {
                            AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this).stopPauseReserveOnWifi();
                            AdEventSender.getInstance().sendLabelOnlyEvent(XorStringDecoder.xorDecrypt("", ""), modelOfInfo);
                            return;
                        }
                        AdDownloadController2.dispatchDownloadStatus(AdDownloadController2.this, id, status, AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this));
                    }
                });
            }
        } else {
            this.actionHandler.updateInfo(this.downloadInfo, autoStart);
            handleDownloadStatus(id, status, this.downloadInfo);
        }
    }

    /**
     * Two rule sets chosen by the global DownloadSetting switch. With it on, a new download is
     * needed for no task, status -3 with no bytes, status 0 or -4, or a status whose file
     * DownloadUtils finds missing; an exception from that last check counts as false. With it off
     * and no task, the answer is true.
     */
    private boolean shouldStartNewDownload() {
        if (DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.xorDecrypt("", ""))) {
            if (this.downloadInfo == null) {
                return true;
            }
            if (this.downloadInfo.getStatus() == -3 && this.downloadInfo.getCurBytes() <= 0) {
                return true;
            }
            if (this.downloadInfo.getStatus() == 0 || this.downloadInfo.getStatus() == -4) {
                return true;
            }
            try {
                if (DownloadUtils.isDownloadSuccessAndFileNotExist(this.downloadInfo.getStatus(), this.downloadInfo.getSavePath(), this.downloadInfo.getName())) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        } else if (this.downloadInfo == null) {
            return true;
        } else {
            // With the switch off, a status of -3 or a resumable task returns true only for status
            // 0, so status -3 gives false. A non-resumable task with any other status, such as -1,
            // gives true and starts over.
            if (this.downloadInfo.getStatus() == -3 || Downloader.getInstance(AdSdkContext.getContext()).canResume(this.downloadInfo.getId())) {
                return this.downloadInfo.getStatus() == 0;
            }
            return true;
        }
    }

    /**
     * Status changes normally go to AppDownloadConfig. Only when the global switch is on, the
     * status is not -3 and the dispatcher cannot resume the id, is the download restarted through
     * startDownloadWithCheck with both flags false.
     */
    private void handleDownloadStatus(int downloadId, int status, @NonNull DownloadInfo info) {
        if (!DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.xorDecrypt("", "")) || status == -3 || DownloadProcessDispatcher.getInstance().canResume(downloadId)) {
            AppDownloadConfig.getInstance().handleStatusChange(AdSdkContext.getContext(), downloadId, status);
        } else {
            startDownloadWithCheck(false, false);
        }
    }

    /**
     * Cancelling an unfinished query matters because handleQueryResult skips cancelled tasks, so
     * only the newest lookup updates state. URL and package name are passed in that order.
     */
    private void queryDownloadInfo() {
        if (this.queryTask != null && this.queryTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.queryTask.cancel(true);
        }
        this.queryTask = new QueryTask();
        QueryTask queryTask = this.queryTask;
        String[] strArr = new String[2];
        strArr[0] = this.downloadModel.getDownloadUrl();
        strArr[1] = this.downloadModel.getPackageName();
        TaskExecutor.execute(queryTask, strArr);
    }

    /**
     * Returns the bound context while it is still reachable, otherwise the SDK-wide context, so
     * callers get AdSdkContext's context once the weak reference is gone.
     */
    private Context getContext() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            return AdSdkContext.getContext();
        }
        return this.contextRef.get();
    }

    private DownloadShortInfo ensureShortInfo() {
        if (this.shortInfo == null) {
            this.shortInfo = new DownloadShortInfo();
        }
        return this.shortInfo;
    }

    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public long getLastIdleTime() {
        return this.lastIdleTime;
    }

    /**
     * Returns true only when a button listener is still reachable and its dialog call completes.
     * The argument picks the market-failed dialog over the normal one. A false result, logged,
     * tells startDownloadAction to abandon the start.
     */
    public boolean handleComplianceDialog(boolean isMarketFailed) {
        if (this.buttonClickListenerRef == null || this.buttonClickListenerRef.get() == null) {
            AdLogger.getInstance().logInfo(XorStringDecoder.xorDecrypt("", ""));
            return false;
        }
        try {
            if (!isMarketFailed) {
                this.buttonClickListenerRef.get().handleComplianceDialog(true);
            } else {
                this.buttonClickListenerRef.get().handleMarketFailedComplianceDialog();
            }
            this.buttonClickListenerRef = null;
            return true;
        } catch (Exception e) {
            AdLogger.getInstance().logInfo(XorStringDecoder.xorDecrypt("", ""));
            return false;
        }
    }

    /**
     * An id of 0 is logged and ignored. A nonzero id with no cached model is ignored silently,
     * leaving the current model, id and ActionHandler binding unchanged.
     */
    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public AdDownloadController setDownloadId(long downloadId) {
        if (downloadId != 0) {
            DownloadModel cacheModel = DownloadModelCache.getInstance().getModel(downloadId);
            if (cacheModel != null) {
                this.downloadModel = cacheModel;
                this.downloadId = downloadId;
                this.actionHandler.bindDownloadId(downloadId);
            }
        } else {
            AdLogger.getInstance().logErrorMessage(false, XorStringDecoder.xorDecrypt("", ""));
        }
        return this;
    }

    /**
     * Passing null clears the listener, so later market clicks halt in handleComplianceDialog.
     */
    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public AdDownloadController setButtonClickListener(IDownloadButtonClickListener downloadButtonClickListener) {
        if (downloadButtonClickListener == null) {
            this.buttonClickListenerRef = null;
        } else {
            this.buttonClickListenerRef = new SoftReference<>(downloadButtonClickListener);
        }
        return this;
    }

    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public AdDownloadController setItemClickListener(OnItemClickListener clickListener) {
        if (clickListener == null) {
            this.itemClickListenerRef = null;
        } else {
            this.itemClickListenerRef = new SoftReference<>(clickListener);
        }
        return this;
    }

    /**
     * Null listeners are ignored. When this setting is 1 the listener is held strongly; otherwise
     * it is held through a SoftReference that the collector may clear under memory pressure.
     * Reusing an id replaces the earlier listener.
     */
    public AdDownloadController2 addListener(int listenerId, DownloadStatusChangeListener listener) {
        if (listener != null) {
            boolean needsStrongRef = AdSdkContext.getSettings().optInt(XorStringDecoder.xorDecrypt("", "")) == 1;
            if (needsStrongRef) {
                this.listeners.put(listenerId, listener);
            } else {
                this.listeners.put(listenerId, new SoftReference<>(listener));
            }
        }
        return this;
    }

    /**
     * A null context leaves any earlier weak reference in place but is still forwarded to
     * AdSdkContext.setContext.
     */
    public AdDownloadController2 setContext(Context context) {
        if (context != null) {
            this.contextRef = new WeakReference<>(context);
        }
        AdSdkContext.setContext(context);
        return this;
    }

    /**
     * Null is accepted here; getDownloadController then creates and stores a default. With the
     * global switch on, downloadModel.getExtra() is dereferenced, and the cache key is downloadId,
     * so the model must be bound first. A model setting of 1 switches the controller to link mode
     * 1.
     */
    public AdDownloadController2 setDownloadController(DownloadController downloadController) {
        this.downloadController = downloadController;
        if (DownloadSettingHelper.getSettingsForModel(this.downloadModel).optInt(XorStringDecoder.xorDecrypt("", "")) == 1) {
            getDownloadController().setLinkMode(1);
        }
        if (DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.xorDecrypt("", ""))) {
            JSONObject ohter = this.downloadModel.getExtra();
            if (ohter != null) {
                // A positive value under this extra key turns off the controller's new-activity
                // option, which startDownloadWithCheck later reads.
                if (ohter.optInt(XorStringDecoder.xorDecrypt("", "")) > 0) {
                    getDownloadController().setEnableNewActivity(false);
                }
            }
        }
        DownloadModelCache.getInstance().putController(this.downloadId, getDownloadController());
        return this;
    }

    /**
     * isNormalScene is derived from the effective config, which may be a fresh default. The config
     * is stored under the current downloadId, so bind the model first.
     */
    public AdDownloadController2 setEventConfig(DownloadEventConfig config) {
        this.eventConfig = config;
        this.isNormalScene = getEventConfig().getDownloadScene() == 0;
        DownloadModelCache.getInstance().putEventConfig(this.downloadId, getEventConfig());
        return this;
    }

    /**
     * Null is ignored. Ad models with a non-positive id or empty log extra are only logged. A
     * non-ad AdDownloadModel with id 0 may get the URL's hashCode as its id when the global switch
     * is on. That id is an int widened to long, so it can be negative, such as -5.
     */
    public AdDownloadController2 setDownloadModel(DownloadModel downloadModel) {
        if (downloadModel != null) {
            boolean isAd = downloadModel.isAd();
            long modelId = downloadModel.getId();
            if (isAd) {
                if (modelId <= 0 || TextUtils.isEmpty(downloadModel.getLogExtra())) {
                    AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
                }
            } else if (modelId == 0 && downloadModel instanceof AdDownloadModel) {
                AdLogger.getInstance().logErrorMessage(false, XorStringDecoder.xorDecrypt("", ""));
                if (DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.xorDecrypt("", ""))) {
                    ((AdDownloadModel) downloadModel).setId((long) downloadModel.getDownloadUrl().hashCode());
                }
            }
            DownloadModelCache.getInstance().putModel(downloadModel);
            // downloadId is read after any id assignment above, so the cache entry and this field
            // agree.
            this.downloadId = downloadModel.getId();
            this.downloadModel = downloadModel;
            // Market models get extra value 3 both on the model and on the cached ad record. The
            // record is saved to AdModelStore only when its value actually changes.
            if (MarketComplianceChecker.isMarket(downloadModel)) {
                ((AdDownloadModel) downloadModel).setExtraValue(3L);
                DownloadAdRecord temp = DownloadModelCache.getInstance().getAdModel(this.downloadId);
                if (!(temp == null || temp.getExtraValue() == 3L)) {
                    temp.setExtraValue(3L);
                    AdModelStore.getInstance().saveAdModel(temp);
                }
            }
        }
        return this;
    }

    /**
     * Republishes config and controller, because setters called before the model was bound wrote
     * them under a stale id. It then binds ActionHandler, starts the background lookup, and adds
     * the default listener when this setting, defaulting to 1, is 1 and the slot is empty.
     */
    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public void start() {
        this.isStarted = true;
        DownloadModelCache.getInstance().putEventConfig(this.downloadId, getEventConfig());
        DownloadModelCache.getInstance().putController(this.downloadId, getDownloadController());
        this.actionHandler.bindDownloadId(this.downloadId);
        queryDownloadInfo();
        // Integer.MIN_VALUE holds the built-in default listener
        if (AdSdkContext.getSettings().optInt(XorStringDecoder.xorDecrypt("", ""), 1) == 1 && this.listeners.get(Integer.MIN_VALUE) == null) {
            addListener(Integer.MIN_VALUE, new DefaultDownloadStatusChangeListener());
        }
    }

    /**
     * Only code 3 is handled, and only while started, so status updates posted after
     * removeListener are dropped. msg.obj must be a DownloadInfo, which is stored before
     * ActionHandler fans it out to listeners with the short info.
     */
    @Override // com.ss.android.downloadlib.helper.MainThreadHandler.MessageCallback
    public void handleMessage(Message msg) {
        if (msg != null && this.isStarted && msg.what == 3) {
            this.downloadInfo = (DownloadInfo) msg.obj;
            this.actionHandler.dispatchMessage(msg, ensureShortInfo(), this.listeners);
        }
    }

    /**
     * Does nothing while no task is known. With true, the cancel is reported when an event
     * reporter exists and the task is cancelled directly through Downloader. With false, the id is
     * handed to DownloadHandlerService as an intent extra instead.
     */
    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public void cancelDownload(boolean cancelNotification) {
        if (this.downloadInfo != null) {
            if (cancelNotification) {
                DownloadEventReporter eventReporter = AppDownloadConfig.getInstance().getEventReporter();
                if (eventReporter != null) {
                    eventReporter.reportCancel(this.downloadInfo);
                }
                Downloader.getInstance(DownloadComponentManager.getAppContext()).cancel(this.downloadInfo.getId(), true);
                return;
            }
            Intent serviceIntent = new Intent(AdSdkContext.getContext(), DownloadHandlerService.class);
            serviceIntent.setAction(XorStringDecoder.xorDecrypt("", ""));
            serviceIntent.putExtra(XorStringDecoder.xorDecrypt("", ""), this.downloadInfo.getId());
            AdSdkContext.getContext().startService(serviceIntent);
        }
    }

    /**
     * Id 0 removes every listener. Emptying the map stops the controller, records the idle time,
     * detaches the task listener, cancels the query, and drops queued handler messages and
     * runnables, so stale updates never arrive. Returns true only in that case. For example, with
     * ids {MIN_VALUE, 7}, removing 7 leaves just the default listener, so ActionHandler.stopAction
     * runs and false is returned.
     */
    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public boolean removeListener(int listenerId) {
        if (listenerId == 0) {
            this.listeners.clear();
        } else {
            this.listeners.remove(Integer.valueOf(listenerId));
        }
        if (this.listeners.isEmpty()) {
            this.isStarted = false;
            this.lastIdleTime = System.currentTimeMillis();
            if (this.downloadInfo != null) {
                Downloader.getInstance(AdSdkContext.getContext()).removeTaskMainListener(this.downloadInfo.getId());
            }
            if (this.queryTask != null && this.queryTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.queryTask.cancel(true);
            }
            this.actionHandler.clearInfo(this.downloadInfo);
            StringBuilder sb = new StringBuilder();
            sb.append(XorStringDecoder.xorDecrypt("", ""));
            sb.append(this.downloadInfo == null ? "" : this.downloadInfo.getUrl());
            DownloadLogger.log(TAG, sb.toString(), null);
            // Passing null removes every pending message and runnable on this handler, including a
            // queued notifyInstalled post.
            this.handler.removeCallbacksAndMessages(null);
            this.shortInfo = null;
            this.downloadInfo = null;
            return true;
        }
        if (this.listeners.size() == 1 && this.listeners.containsKey(Integer.MIN_VALUE)) {
            this.actionHandler.stopAction(this.downloadInfo);
        }
        return false;
    }

    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public AdDownloadController registerListener(int listenerId, DownloadStatusChangeListener listener) {
        return addListener(listenerId, listener);
    }

    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public AdDownloadController bindContext(Context context) {
        return setContext(context);
    }

    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public AdDownloadController bindController(DownloadController controller) {
        return setDownloadController(controller);
    }

    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public AdDownloadController bindEventConfig(DownloadEventConfig config) {
        return setEventConfig(config);
    }

    /**
     * These bind methods only delegate. Because several setters key the cache by downloadId,
     * binding the model before the controller and event config keeps their cache entries under the
     * right id.
     */
    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public AdDownloadController bindModel(DownloadModel model) {
        return setDownloadModel(model);
    }

    /**
     * Only actions 1 and 2 are accepted; anything else throws IllegalArgumentException. Invalid
     * cached params are logged but do not stop the click. When ActionHandler does not handle it
     * and no quick app opens, action 1 goes to onInstallClick(true) and action 2 to
     * handleDownloadClick(true). Action 2 therefore ends in startDownloadAction(true).
     */
    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public void handleClick(int action) {
        if (action == 1 || action == 2) {
            this.actionHandler.bindDownloadId(this.downloadId);
            if (DownloadModelCache.getInstance().buildDownloadParams(this.downloadId).isInvalid()) {
                AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            }
            if (!this.actionHandler.handleAction(getContext(), action, this.isNormalScene)) {
                boolean openSucceed = tryOpenQuickApp(action);
                if (action == 1) {
                    if (!openSucceed) {
                        DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", "") + this.downloadId + XorStringDecoder.xorDecrypt("", ""), null);
                        onInstallClick(true);
                    }
                } else if (action == 2 && !openSucceed) {
                    DownloadLogger.log(TAG, XorStringDecoder.xorDecrypt("", "") + this.downloadId + XorStringDecoder.xorDecrypt("", ""), null);
                    handleDownloadClick(true);
                }
            }
        } else {
            throw new IllegalArgumentException(XorStringDecoder.xorDecrypt("", ""));
        }
    }

    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public boolean isStarted() {
        return this.isStarted;
    }

    /**
     * A cleared SoftReference still reaches MarketComplianceChecker, as a null listener; only a
     * null reference returns false directly.
     */
    public boolean isMarketWithListener() {
        if (this.buttonClickListenerRef == null) {
            return false;
        }
        return MarketComplianceChecker.shouldShowComplianceDialog(this.downloadModel, this.buttonClickListenerRef.get());
    }

    /**
     * Only the cached model entry for this id is dropped. Listeners, the query task and the
     * handler are left untouched.
     */
    @Override // com.ss.android.downloadlib.addownload.AdDownloadController
    public void release() {
        DownloadModelCache.getInstance().remove(this.downloadId);
    }

    /**
     * True for any known task whose status is not 0, including -4 set by notifyIdle.
     */
    public boolean hasActiveDownload() {
        return this.downloadInfo != null && this.downloadInfo.getStatus() != 0;
    }

    /**
     * This setting, defaulting to 0, must be 0. The model also needs a quick-app entry with a
     * non-empty open URL, the task must not have started according to
     * AdDownloadManager.isNotStarted, and an activity must resolve an intent built from that URL.
     */
    public boolean canOpenQuickApp() {
        int openLink = AdSdkContext.getSettings().optInt(XorStringDecoder.xorDecrypt("", ""), 0);
        if (openLink != 0) {
            return false;
        }
        if (this.downloadModel.getQuickAppModel() == null || TextUtils.isEmpty(this.downloadModel.getQuickAppModel().getOpenUrl()) || !AdDownloadManager.isNotStarted(this.downloadInfo) || !AdDataUtils.canResolve(getContext(), new Intent(XorStringDecoder.xorDecrypt("", ""), Uri.parse(this.downloadModel.getQuickAppModel().getOpenUrl())))) {
            return false;
        }
        return true;
    }

    /**
     * doInBackground runs the lookup off the main thread, and onPostExecute applies the result on
     * the main thread. That is why handleQueryResult may touch the controller's fields and
     * listeners.
     */
    public class QueryTask extends AsyncTask<String, Void, DownloadInfo> {
        private QueryTask() {
        }

        @Override // android.os.AsyncTask
        public DownloadInfo doInBackground(String... params) {
            return queryInfo(params);
        }

        /**
         * Returns null for null params or an empty URL. The first lookup, by URL and model file
         * path, runs only when the model has a file path. When it finds nothing, the lookup falls
         * back to AppDownloadConfig by URL alone.
         */
        public DownloadInfo queryInfo(String... params) {
            if (params == null || (params.length >= 1 && TextUtils.isEmpty(params[0]))) {
                return null;
            }
            String url = params[0];
            DownloadInfo info = null;
            if (AdDownloadController2.getDownloadModel(AdDownloadController2.this) != null && !TextUtils.isEmpty(AdDownloadController2.getDownloadModel(AdDownloadController2.this).getFilePath())) {
                info = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(url, AdDownloadController2.getDownloadModel(AdDownloadController2.this).getFilePath());
            }
            if (info == null) {
                info = AppDownloadConfig.getInstance().findDownloadInfo(AdSdkContext.getContext(), url);
            }
            return info;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(DownloadInfo info) {
            handleQueryResult(info);
        }

        /**
         * Skipped when cancelled or no model is bound. A result that is null, has id 0, or is a
         * success whose file is missing while the version is not allowed, never becomes the
         * tracked task. Otherwise the found task is adopted unless notifyIdle marked the current
         * one -4. ActionHandler is then told the query finished, and any exception is printed and
         * swallowed, leaving state partly applied.
         */
        public void handleQueryResult(final DownloadInfo info) {
            super.onPostExecute(info);
            if (!isCancelled()) {
                if (AdDownloadController2.getDownloadModel(AdDownloadController2.this) != null) {
                    try {
                        AppVersionInfo versionInfo = AdDataUtils.buildVersionInfo(AdDownloadController2.getDownloadModel(AdDownloadController2.this).getPackageName(), AdDownloadController2.getDownloadModel(AdDownloadController2.this).getVersionCode(), AdDownloadController2.getDownloadModel(AdDownloadController2.this).getVersionName());
                        DownloadDurationReporter.getInstance().reportDownloadDuration(AdDownloadController2.getDownloadModel(AdDownloadController2.this).getVersionCode(), versionInfo.getVersionNumber(), DownloadModelCache.getInstance().findAdModel(info));
                        // When the version is not allowed and no usable task exists, listeners are
                        // told onIdle and no task is tracked. When it is allowed, a URL-only
                        // snapshot with status -3 is tracked and applied instead.
                        boolean allowNoVersion = versionInfo.isAllowed();
                        if (info == null || info.getId() == 0 || !allowNoVersion && Downloader.getInstance(AdSdkContext.getContext()).isDownloadSuccessAndFileNotExist(info)) {
                            if (info != null && Downloader.getInstance(AdSdkContext.getContext()).isDownloadSuccessAndFileNotExist(info)) {
                                DownloadNotificationManager.getInstance().cancelNotification(info.getId());
                                AdDownloadController2.setDownloadInfo(AdDownloadController2.this, null);
                            }
                            if (AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this) != null) {
                                Downloader.getInstance(AdSdkContext.getContext()).removeTaskMainListener(AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this).getId());
                                // The constructor-time switch picks between the overload that
                                // takes a third argument, passed as false, and the two-argument
                                // one.
                                if (AdDownloadController2.isBugFixEnabled(AdDownloadController2.this)) {
                                    Downloader.getInstance(AdDownloadController2.getContextOf(AdDownloadController2.this)).setMainThreadListener(AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this).getId(), AdDownloadController2.getDownloadListenerOf(AdDownloadController2.this), false);
                                } else {
                                    Downloader.getInstance(AdDownloadController2.getContextOf(AdDownloadController2.this)).setMainThreadListener(AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this).getId(), AdDownloadController2.getDownloadListenerOf(AdDownloadController2.this));
                                }
                            }
                            if (!allowNoVersion) {
                                for (DownloadStatusChangeListener listener : ActionHandler.toListenerList(AdDownloadController2.getListeners(AdDownloadController2.this))) {
                                    listener.onIdle();
                                }
                                AdDownloadController2.setDownloadInfo(AdDownloadController2.this, null);
                            } else {
                                AdDownloadController2.setDownloadInfo(AdDownloadController2.this, new DownloadInfo.Builder(AdDownloadController2.getDownloadModel(AdDownloadController2.this).getDownloadUrl()).build());
                                AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this).setStatus(-3);
                                AdDownloadController2.getActionHandler(AdDownloadController2.this).applyState(AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this), AdDownloadController2.getShortInfoOf(AdDownloadController2.this), ActionHandler.toListenerList(AdDownloadController2.getListeners(AdDownloadController2.this)));
                            }
                        } else {
                            // Any main listener already on the found id is detached before
                            // attaching downloadListener, so two registrations do not stack.
                            Downloader.getInstance(AdSdkContext.getContext()).removeTaskMainListener(info.getId());
                            // For example, after notifyIdle the current task holds -4, so the
                            // found task is discarded and downloadInfo becomes null. The next
                            // click then starts a new download.
                            if (AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this) == null || AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this).getStatus() != -4) {
                                AdDownloadController2.setDownloadInfo(AdDownloadController2.this, info);
                                if (AdDownloadController2.isBugFixEnabled(AdDownloadController2.this)) {
                                    Downloader.getInstance(AdSdkContext.getContext()).setMainThreadListener(AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this).getId(), AdDownloadController2.getDownloadListenerOf(AdDownloadController2.this), false);
                                } else {
                                    Downloader.getInstance(AdSdkContext.getContext()).setMainThreadListener(AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this).getId(), AdDownloadController2.getDownloadListenerOf(AdDownloadController2.this));
                                }
                            } else {
                                AdDownloadController2.setDownloadInfo(AdDownloadController2.this, null);
                            }
                            AdDownloadController2.getActionHandler(AdDownloadController2.this).applyState(AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this), AdDownloadController2.getShortInfoOf(AdDownloadController2.this), ActionHandler.toListenerList(AdDownloadController2.getListeners(AdDownloadController2.this)));
                        }
                        AdDownloadController2.getActionHandler(AdDownloadController2.this).onQueryComplete(AdDownloadController2.getDownloadInfoOf(AdDownloadController2.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Posted to the main-looper handler so listeners get onInstalled on the UI thread. A post
     * still queued is lost if removeListener clears the handler first.
     */
    public void notifyInstalled() {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                for (DownloadStatusChangeListener listener : ActionHandler.toListenerList(AdDownloadController2.getListeners(AdDownloadController2.this))) {
                    listener.onInstalled(AdDownloadController2.getShortInfoOf(AdDownloadController2.this));
                }
            }
        });
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the value captured at construction, not the global setting's current value.
     */
    public static boolean isBugFixEnabled(AdDownloadController2 downloadController) {
        return downloadController.bugFixEnabled;
    }

    public static IDownloadListener getDownloadListenerOf(AdDownloadController2 downloadController) {
        return downloadController.downloadListener;
    }

    public static DownloadModel getDownloadModel(AdDownloadController2 downloadController) {
        return downloadController.downloadModel;
    }

    public interface IdCallback {
        void onIdReady(long id);
    }

    /**
     * Implemented inline by startDownload and startDownloadAction and passed to
     * AdDownloadTask.startDownload, which calls onComplete when its step finishes.
     */
    public interface CompleteCallback {
        void onComplete();
    }

    public static ActionHandler getActionHandler(AdDownloadController2 downloadController) {
        return downloadController.actionHandler;
    }

    public static DownloadInfo getDownloadInfoOf(AdDownloadController2 container) {
        return container.downloadInfo;
    }

    public static Map getListeners(AdDownloadController2 downloadController) {
        return downloadController.listeners;
    }

    /**
     * Creates the short info if needed, so listeners never receive null even after removeListener
     * has cleared it.
     */
    public static DownloadShortInfo getShortInfoOf(AdDownloadController2 downloadController) {
        return downloadController.ensureShortInfo();
    }

    public static AdDownloadTask getPauseReserveManager(AdDownloadController2 downloadController) {
        return downloadController.pauseReserveManager;
    }

    /**
     * Gives anonymous callbacks access to the private handleDownloadStatus with the id and status
     * they captured.
     */
    public static void dispatchDownloadStatus(AdDownloadController2 downloadController, int downloadId, int status, DownloadInfo downloadInfo) {
        downloadController.handleDownloadStatus(downloadId, status, downloadInfo);
    }

    public static void startDownloadFor(AdDownloadController2 downloadController, boolean autoStart) {
        downloadController.startDownload(autoStart);
    }

    public static Context getContextOf(AdDownloadController2 downloadController) {
        return downloadController.getContext();
    }

    /**
     * Writes the field directly, bypassing the isStarted check in handleMessage, and returns the
     * value it stored.
     */
    public static DownloadInfo setDownloadInfo(AdDownloadController2 downloadController, DownloadInfo downloadInfo) {
        downloadController.downloadInfo = downloadInfo;
        return downloadInfo;
    }

    /**
     * Reached only from startDownload's completion callback, after the paused check.
     */
    public static void startDownloadTaskFor(AdDownloadController2 downloadController, boolean autoStart) {
        downloadController.startDownloadNow(autoStart);
    }
}
