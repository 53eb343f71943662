/*
 * Routes ad app-download requests from the AdApi interface to one AdDownloadActions instance,
 * using DownloadModelCache as the shared record of models, event configs and controllers keyed by
 * download id. A dialog request does one of three things: it restarts an id already in the cache,
 * starts a new download directly, or shows a confirm dialog whose buttons start the download and
 * send events. A market-link click first fills in the package name, download URL and controller.
 * It then caches the model, config and controller under the model id and tries a deep link or the
 * ad strategy, mapping the result type to a boolean. The public dialog and click entry points run
 * their work through DialogCreator.create.
 */
package com.ss.android.downloadlib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.SimpleDownloadController;
import com.ss.android.download.api.download.SimpleDownloadEventConfig;
import com.ss.android.download.api.util.MarketUriHelper;
import com.ss.android.downloadad.api.AdApi;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.MarketComplianceChecker;
import com.ss.android.downloadlib.addownload.cache.DownloadClickParams;
import com.ss.android.downloadlib.addownload.cache.DownloadClickResult;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.addownload.compliance.AdComplianceManager;
import com.ss.android.downloadlib.click.DownloadClickHandler;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.DownloadLogger;
import com.ss.android.downloadlib.log.DialogCreator;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import org.json.JSONObject;

public class AdDownloadManager implements AdApi {
    /**
     * Log tag passed to DownloadLogger; it starts empty and nothing in this class assigns it.
     */
    private static String TAG = "";

    /**
     * Obtained once in the constructor; the bind, start and status-update calls in this class all
     * go through this instance.
     */
    private AdDownloadActions downloader;

    private static volatile AdDownloadManager INSTANCE = null;

    private AdDownloadManager() {
        downloader = AdDownloadActions.getInstance(AdSdkContext.getContext());
    }

    /**
     * Double-checked lazy singleton. The volatile INSTANCE lets the unlocked first check see a
     * fully built object, and the lock lets only one thread construct it. The constructor reads
     * AdSdkContext's context at that moment.
     */
    public static AdDownloadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AdDownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdDownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Static accessor that the confirm dialog's positive-button listener uses to reach the
     * enclosing instance's downloader.
     */
    public static AdDownloadActions getDownloader(AdDownloadManager manager) {
        return manager.downloader;
    }

    /**
     * Link mode, back dialog, multiple download and web-view settings are fixed; only the download
     * mode varies, 2 when isOptimise is true and 0 otherwise. handleClickInternal requests the
     * mode-2 form for some market-link cases.
     */
    public static DownloadController createDownloadController(boolean isOptimise) {
        AdDownloadController.Builder ctrlBuilder = new AdDownloadController.Builder();
        ctrlBuilder.setLinkMode(0)
                .setIsEnableBackDialog(true)
                .setIsEnableMultipleDownload(false)
                .setShouldUseNewWebView(false);
        if (isOptimise) {
            ctrlBuilder.setDownloadMode(2);
        } else {
            ctrlBuilder.setDownloadMode(0);
        }
        return ctrlBuilder.build();
    }

    /**
     * Same as createDownloadController(false), so download mode 0.
     */
    public static DownloadController createDefaultController() {
        return createDownloadController(false);
    }

    /**
     * Builds a new object on each call, with fixed tag and label strings, download scene 1, click
     * events off, no-charge click events on and V3 events off. Callers use it only to fill in for
     * a null or discarded config.
     */
    public static DownloadEventConfig createDefaultEventConfig() {
        AdDownloadEventConfig.Builder configBuilder = new AdDownloadEventConfig.Builder();
        configBuilder.setClickButtonTag(xorDecrypt("", ""))
                .setClickItemTag(xorDecrypt("", ""))
                .setClickStartLabel(xorDecrypt("", ""))
                .setClickPauseLabel(xorDecrypt("", ""))
                .setClickContinueLabel(xorDecrypt("", ""))
                .setClickInstallLabel(xorDecrypt("", ""))
                .setClickOpenLabel(xorDecrypt("", ""))
                .setStorageDenyLabel(xorDecrypt("", ""))
                .setDownloadScene(1)
                .setIsEnableClickEvent(false)
                .setIsEnableNoChargeClickEvent(true)
                .setIsEnableV3Event(false);
        return configBuilder.build();
    }

    @Override
    public Dialog showDownloadDialog(final Context context, final String uniqueTag, final boolean isAd, @NonNull final DownloadModel model, final DownloadEventConfig eventConfig, final DownloadController controller, final DownloadStatusChangeListener statusChangeListener, final int scene) {
        // Delegates with autoDownloadOnCardShow false and no button listener.
        return showDownloadDialog(context, uniqueTag, isAd, model, eventConfig, controller, statusChangeListener, scene, false);
    }

    @Override
    public Dialog showDownloadDialog(final Context context, final String uniqueTag, final boolean isAd, @NonNull final DownloadModel model, final DownloadEventConfig eventConfig, final DownloadController controller, final DownloadStatusChangeListener statusChangeListener, final int scene, IDownloadButtonClickListener listener) {
        // Delegates with autoDownloadOnCardShow false, keeping the button listener.
        return showDownloadDialog(context, uniqueTag, isAd, model, eventConfig, controller, statusChangeListener, scene, false, listener);
    }

    public Dialog showDownloadDialog(final Context context, final String uniqueTag, final boolean isAd, @NonNull final DownloadModel model, final DownloadEventConfig eventConfig, final DownloadController controller, final DownloadStatusChangeListener statusChangeListener, final int scene, final boolean autoDownloadOnCardShow) {
        // Delegates with a null button listener.
        return showDownloadDialog(context, uniqueTag, isAd, model, eventConfig, controller, statusChangeListener, scene, autoDownloadOnCardShow, null);
    }

    public Dialog showDownloadDialog(final Context context, final String uniqueTag, final boolean isAd, @NonNull final DownloadModel model, final DownloadEventConfig eventConfig, final DownloadController controller, final DownloadStatusChangeListener statusChangeListener, final int scene, final boolean autoDownloadOnCardShow, final IDownloadButtonClickListener listener) {
        // The actual work runs in showDownloadDialogInternal inside the provider given to
        // DialogCreator.create; that method yields null whenever no dialog is shown.
        return DialogCreator.create(new DialogCreator.DialogProvider<Dialog>() {
            @Override
            public Dialog call() {
                return showDownloadDialogInternal(context, uniqueTag, isAd, model, eventConfig, controller, statusChangeListener, scene, autoDownloadOnCardShow, listener);
            }
        });
    }

    /**
     * Chooses among three outcomes. An id already in DownloadModelCache is restarted without UI:
     * with autoDownloadOnCardShow it resumes with the caller's config and controller, otherwise
     * downloadById rebuilds both from the cache. A new model with a context and a non-empty URL is
     * bound to the status listener and then either started directly or offered in a confirm
     * dialog. Anything else, such as a null context or an empty URL, returns null and does
     * nothing.
     */
    public Dialog showDownloadDialogInternal(final Context context, final String uniqueTag, final boolean isAd, @NonNull final DownloadModel model, final DownloadEventConfig eventConfig, final DownloadController controller, final DownloadStatusChangeListener statusChangeListener, final int scene, final boolean autoDownloadOnCardShow, final IDownloadButtonClickListener listener) {
        if (hasAdDownload(model.getId())) {
            long id = model.getId();
            if (autoDownloadOnCardShow) {
                resumeDownload(id, eventConfig, controller);
            } else {
                downloadById(id);
            }
            return null;
        } else if (context != null && !TextUtils.isEmpty(model.getDownloadUrl())) {
            // Binding comes before the branch, so the status listener is attached whether the
            // download starts now or after the positive click.
            downloader.bindDownload(context, scene, statusChangeListener, model);
            // The caller's config and controller win, and defaults fill in only nulls. Both
            // default builders still run on every call because they are evaluated as arguments.
            final DownloadEventConfig innerEventConfig = AdDataUtils.firstNonNull(eventConfig, createDefaultEventConfig());
            final DownloadController innerController = AdDataUtils.firstNonNull(controller, createDefaultController());
            // Scene 1 is written onto the chosen config, which may be the caller's own object, so
            // the caller's instance is changed as well.
            innerEventConfig.setDownloadScene(1);

            // Without a dialog when the setting or the caller asks for it, or when compliance interception applies
            boolean directDownload = AdSdkContext.getSettings().optInt(xorDecrypt("", ""), 0) == 1 | isAd;
            // Both conditions must hold. needsInterception is consulted only when the controller
            // enables the compliance dialog, and a true result forces the direct path even if the
            // setting and isAd were false.
            if (innerController.enableShowComplianceDialog() && AdComplianceManager.getInstance().needsInterception(model)) {
                directDownload = true;
            }

            if (directDownload) {
                // Passes download type 2 and the button listener straight through, and returns
                // null because no dialog was created.
                downloader.startDownloadWithButton(model.getDownloadUrl(), model.getId(), 2, innerEventConfig, innerController, listener);
                return null;
            } else {
                DownloadLogger.log(TAG, xorDecrypt("", "") + model.getDownloadUrl(), null);
                // The dialog has type 0. Each of the three callbacks sends its own event with the
                // same model, config and controller, and only the positive button starts the
                // download. The cancel callback sends its event without calling dismiss.
                Dialog dialog = AdSdkContext.getDialogFactory().showAlertDialog(new com.ss.android.download.api.model.DialogModel.DialogModelBuilder(context)
                        .setTitle(model.getName())
                        .setMessage(xorDecrypt("", ""))
                        .setPositiveButtonText(xorDecrypt("", ""))
                        .setNegativeButtonText(xorDecrypt("", ""))
                        .setListener(new com.ss.android.download.api.model.DialogModel.DialogListener() {

                            @Override
                            public void onPositiveClick(DialogInterface dialog) {
                                // Uses startDownload, which takes no button listener, so the
                                // listener given to this method is not passed on along this path.
                                getDownloader(AdDownloadManager.this).startDownload(model.getDownloadUrl(), model.getId(), 2, innerEventConfig, innerController);
                                AdEventSender.getInstance().sendModelEvent(xorDecrypt("", ""), model, innerEventConfig, innerController);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(DialogInterface dialog) {
                                AdEventSender.getInstance().sendModelEvent(xorDecrypt("", ""), model, innerEventConfig, innerController);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                AdEventSender.getInstance().sendModelEvent(xorDecrypt("", ""), model, innerEventConfig, innerController);
                            }

                        }).setType(0).build());

                // Sent once as the dialog is shown, before any button event.
                AdEventSender.getInstance().sendModelEvent(xorDecrypt("", ""), model, innerEventConfig, innerController);
                return dialog;
            }
        } else {
            return null;
        }
    }

    /**
     * Looks up the cached model, falling back to one built from the cached ad record; with
     * neither, it returns without action. If either argument is null or is one of the simple
     * types, it defers to downloadById, which rebuilds both from the cache. Otherwise it starts
     * with the caller's objects after setting scene 1 on the config.
     */
    public void resumeDownload(long id, DownloadEventConfig eventConfig, DownloadController controller) {
        DownloadModel model = DownloadModelCache.getInstance().getModel(id);
        DownloadAdRecord adModel = DownloadModelCache.getInstance().getAdModel(id);
        if (model == null && adModel != null) {
            model = adModel.buildAdModel();
        }
        if (model == null) {
            return;
        }

        if (eventConfig == null || controller == null || (eventConfig instanceof SimpleDownloadEventConfig) || (controller instanceof SimpleDownloadController)) {
            downloadById(id);
        } else {
            eventConfig.setDownloadScene(1);
            downloader.startDownload(model.getDownloadUrl(), id, 2, eventConfig, controller);
        }
    }

    /**
     * Restarts a cached id using the cached config and controller, and treats the simple types as
     * absent. Without an ad record, defaults fill the gaps. With an ad record, a missing config is
     * rebuilt from the record's tag, refer and V3 flag, and a missing controller comes from the
     * record. Example: a cached model with an ad record and a cached SimpleDownloadController
     * starts with adModel.buildDownloadController().
     */
    public void downloadById(long id) {
        DownloadModel model = DownloadModelCache.getInstance().getModel(id);
        DownloadAdRecord adModel = DownloadModelCache.getInstance().getAdModel(id);
        if (model == null && adModel != null) {
            model = adModel.buildAdModel();
        }
        if (model == null) {
            return;
        }
        DownloadEventConfig eventConfig = DownloadModelCache.getInstance().getEventConfig(id);
        DownloadController controller = DownloadModelCache.getInstance().getController(id);
        if ((eventConfig instanceof SimpleDownloadEventConfig)) {
            eventConfig = null;
        }
        if ((controller instanceof SimpleDownloadController)) {
            controller = null;
        }

        if (adModel == null) {
            eventConfig = AdDataUtils.firstNonNull(eventConfig, createDefaultEventConfig());
            controller = AdDataUtils.firstNonNull(controller, createDefaultController());
        } else {
            if (eventConfig == null) {
                eventConfig = new AdDownloadEventConfig.Builder()
                        .setClickButtonTag(adModel.getClickButtonTag())
                        .setRefer(adModel.getRefer())
                        .setIsEnableV3Event(adModel.isEnableV3Event())
                        .setIsEnableClickEvent(false)
                        .setClickStartLabel(xorDecrypt("", ""))
                        .setClickPauseLabel(xorDecrypt("", ""))
                        .setClickContinueLabel(xorDecrypt("", ""))
                        .setClickInstallLabel(xorDecrypt("", ""))
                        .setStorageDenyLabel(xorDecrypt("", "")).build();
            }
            if (controller == null) {
                controller = adModel.buildDownloadController();
            }
        }
        // Both branches above leave eventConfig non-null before scene 1 is set.
        eventConfig.setDownloadScene(1);
        downloader.startDownload(model.getDownloadUrl(), id, 2, eventConfig, controller);
    }

    @Override
    public boolean hasAdDownload(long downloadId) {
        // An id counts as known if either the plain model or the ad record is cached;
        // showDownloadDialogInternal uses this to choose the restart path.
        return DownloadModelCache.getInstance().getModel(downloadId) != null || DownloadModelCache.getInstance().getAdModel(downloadId) != null;
    }

    @Override
    public boolean cancelDownload(final long downloadId, final int status) {
        // Only the plain model cache is checked, so an id known only by its ad record returns
        // false. The status is applied by download URL, not by id.
        DownloadModel m = DownloadModelCache.getInstance().getModel(downloadId);
        if (m != null) {
            downloader.updateDownloadStatus(m.getDownloadUrl(), status);
            return true;
        }
        return false;
    }

    @Override
    public boolean openDownloadDetail(final Context context, final long downloadId, final String tag, final DownloadStatusChangeListener listener, final int scene) {
        // The ad record is checked first, so it wins over a plain model cached under the same id.
        // A true result means a model was bound to the listener.
        DownloadAdRecord adModel = DownloadModelCache.getInstance().getAdModel(downloadId);
        if (adModel != null) {
            downloader.bindDownload(context, scene, listener, adModel.buildAdModel());
            return true;
        }

        DownloadModel model = DownloadModelCache.getInstance().getModel(downloadId);
        if (model != null) {
            downloader.bindDownload(context, scene, listener, model);
            return true;
        }

        return false;
    }

    @Override
    public boolean handleClick(final Context context, final Uri uri, final DownloadModel downloadModel, final DownloadEventConfig eventConfig, final DownloadController controller) {
        return handleClick(context, uri, downloadModel, eventConfig, controller, null);
    }

    @Override
    public boolean handleClick(final Context context, final Uri uri, final DownloadModel downloadModel, final DownloadEventConfig eventConfig, final DownloadController controller, final IDownloadButtonClickListener listener) {
        // Runs the click handling inside DialogCreator.create, in the same way showDownloadDialog
        // does.
        return DialogCreator.create(new DialogCreator.DialogProvider<Boolean>() {
            @Override
            public Boolean call() {
                return handleClickStatic(AdDownloadManager.this, context, uri, downloadModel, eventConfig, controller, listener);
            }
        });
    }

    /**
     * Static bridge that the provider in handleClick uses to reach the private handler on the
     * given instance.
     */
    public static boolean handleClickStatic(AdDownloadManager adDownloadManager, Context context, Uri uri, DownloadModel downloadModel, DownloadEventConfig eventConfig, DownloadController controller, IDownloadButtonClickListener listener) {
        return adDownloadManager.handleClickInternal(context, uri, downloadModel, eventConfig, controller, listener);
    }

    /**
     * Returns false for a non-market URI or when a setting flag equals 1, leaving the click to the
     * caller. A true result means the click was consumed: a deep link opened, the app was opened,
     * or a result other than types 5 and 6 came back. Type 6 is the failure case, which sends an
     * event, may show the compliance failure dialog and returns false.
     */
    private boolean handleClickInternal(final Context context, final Uri uri, final DownloadModel downloadModel, final DownloadEventConfig eventConfig, final DownloadController controller, final IDownloadButtonClickListener listener) {
        if (!MarketUriHelper.isMarketUri(uri)) {
            return false;
        }

        JSONObject adSettings = AdSdkContext.getSettings();
        int showAdFlag = adSettings.optInt(xorDecrypt("", ""));
        if (showAdFlag == 1) {
            return false;
        }

        // A null context falls back to the SDK context.
        Context curContext = context != null ? context : AdSdkContext.getContext();
        String packageName = MarketUriHelper.getPackageName(uri);

        // Without a model nothing is cached or logged; the package is opened directly, and only
        // result type 5 counts as handled.
        if (downloadModel == null) {
            DownloadClickResult result = com.ss.android.downloadlib.helper.AdDownloadActions.openUrl(curContext, packageName);
            return result.getType() == 5;
        }

        // The package name parsed from the URI replaces the model's own, but only on
        // AdDownloadModel instances and only when it is non-empty.
        if (!TextUtils.isEmpty(packageName) && downloadModel instanceof AdDownloadModel) {
            ((AdDownloadModel) downloadModel).setPackageName(packageName);
        }

        // A caller's controller is reused but switched to mode 2 in place. An AdDownloadModel with
        // no URL takes the URI itself as its URL and gets mode 2. A URL without the configured
        // prefix gets the default mode 0, and any other URL gets mode 2.
        DownloadController innerController;
        if (controller != null) {
            controller.setDownloadMode(2);
            innerController = controller;
        } else if (downloadModel instanceof AdDownloadModel && TextUtils.isEmpty(downloadModel.getDownloadUrl())) {
            ((AdDownloadModel) downloadModel).setDownloadUrl(uri.toString());
            innerController = createDownloadController(true);
        } else if (!downloadModel.getDownloadUrl().startsWith(xorDecrypt("", ""))) {
            innerController = createDefaultController();
        } else {
            innerController = createDownloadController(true);
        }

        DownloadEventConfig innerEventConfig = AdDataUtils.firstNonNull(eventConfig, createDefaultEventConfig());
        final DownloadClickParams param = new DownloadClickParams(downloadModel.getId(), downloadModel, innerEventConfig, innerController);

        // All three objects are cached under the model id before any open attempt, so later
        // lookups by that id, such as hasAdDownload and downloadById, see this click's model,
        // config and controller.
        DownloadModelCache.getInstance().putModel(param.model);
        DownloadModelCache.getInstance().putEventConfig(param.id, param.eventConfig);
        DownloadModelCache.getInstance().putController(param.id, param.controller);

        // The deep link is tried only for ad models whose global download setting flag equals 1;
        // tryOpenDeepLink is not called unless both checks pass.
        if (AdDataUtils.isAdModel(downloadModel) && DownloadSetting.obtainGlobal().optInt(xorDecrypt("", "")) == 1 && DownloadClickHandler.tryOpenDeepLink(param)) {
            return true;
        }

        // This JSON object goes with the first event and, once the result code has been added,
        // with the failure event as well, so keys put here appear in both.
        JSONObject extraJsonObject = new JSONObject();
        AdDataUtils.putValue(extraJsonObject, xorDecrypt("", ""), uri.toString());
        AdDataUtils.putValue(extraJsonObject, xorDecrypt("", ""), 1);
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(xorDecrypt("", ""), extraJsonObject, param);

        final DownloadClickResult result = com.ss.android.downloadlib.helper.AdDownloadActions.openByAdStrategy(curContext, param, packageName);
        // A null URL key from the result falls back to a fixed path, which is what tryOpenApp
        // receives.
        String targetPath = AdDataUtils.firstNonNull(result.getUrlKey(), xorDecrypt("", ""));
        if (result.getType() == 5) {
            DownloadClickHandler.tryOpenApp(targetPath, extraJsonObject, param, true);
            return true;
        } else if (result.getType() == 6) {
            AdDataUtils.putValue(extraJsonObject, xorDecrypt("", ""), result.getResultCode());
            AdEventSender.getInstance().sendLabelOnlyEventWithParams(xorDecrypt("", ""), extraJsonObject, param);
            // The failure dialog is handed to the listener only when MarketComplianceChecker
            // approves it for this model and listener.
            if (MarketComplianceChecker.shouldShowFailedDialog(downloadModel, listener)) {
                listener.handleMarketFailedComplianceDialog();
            }
            return false;
        } else {
            return true;
        }
    }
}
