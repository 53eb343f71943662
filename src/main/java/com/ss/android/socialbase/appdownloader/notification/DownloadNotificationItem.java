/*
 * Builds and posts the notification for one download, drawing its state into a custom RemoteViews
 * layout. updateNotification calls buildNotification, which maps the inherited raw status to a
 * display type. It then picks the icon, the click and delete intents and the texts for that type,
 * and reads per-download DownloadSetting values to switch between layout variants. Each tap is
 * routed to DownloadHandlerService through createActionIntent, carrying the download id and the
 * type. updateNotificationItem refreshes extra, which can hide the description line on later
 * builds.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.DownloadInstaller;
import com.ss.android.socialbase.appdownloader.ResourceIds;
import com.ss.android.socialbase.appdownloader.ResourceLookup;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import app.security.tamper.XorStringDecoder;

/**
 * Notification item for one download. The id, raw status, byte counts, title, first show time and
 * posting come from AbsNotificationItem; this class only decides what the notification shows.
 */
public class DownloadNotificationItem extends AbsNotificationItem {
    private final Context context;
    private final Resources resources;
    /**
     * These three values come from the constructor and are replaced by updateNotificationItem
     * whenever newer DownloadInfo arrives.
     */
    private String savePath;
    private String fileName;
    private String extra;

    public DownloadNotificationItem(Context context, int notificationId,
                                    String channelId, String savePath, String fileName,
                                    String extra) {
        super(notificationId, channelId);
        this.savePath = savePath;
        this.fileName = fileName;
        this.extra = extra;
        // Keeps the application context so the item does not hold on to the caller's Activity or
        // Service, and so resources resolve against the app package.
        this.context = context.getApplicationContext();
        resources = this.context.getResources();
    }

    /**
     * Chooses between two progress bar views using a per-download integer setting. Any value of 1
     * or more picks the styled bar and anything lower picks the plain bar; for example, 2 returns
     * styledProgressBarId. This method is called again each time progress visibility changes, so
     * all of those calls target the same view.
     */
    private int getProgressViewId(int downloadId) {
        int styleType = DownloadSetting
                .obtain(downloadId).optInt(XorStringDecoder.decrypt("", ""));
        if (styleType >= 1)
            return ResourceIds.styledProgressBarId();
        return ResourceIds.progressBarId();
    }

    /**
     * 返回正确smallIconId，如果没有则返回0
     */
    private int getSmallIconResId(int downloadStatus, int id) {
        // A setting equal to 1 overrides the type and forces the finished icon. Otherwise type 1
        // or 4 gives the downloading icon, 2 the paused icon and 3 the finished icon. Any other
        // type falls through to 0, which both callers treat as "leave the icon unset".
        DownloadSetting setting = DownloadSetting.obtain(id);
        if (setting.optInt(XorStringDecoder.decrypt("", "")) == 1) {
            return ResourceIds.finishedIconId();
        }
        int smallIconId = 0;
        if (downloadStatus == 1 || downloadStatus == 4) {
            smallIconId = ResourceIds.downloadingIconId();
        } else if (downloadStatus == 2) {
            smallIconId = ResourceIds.pausedIconId();
        } else if (downloadStatus == 3) {
            smallIconId = ResourceIds.finishedIconId();
        }
        return smallIconId;
    }

    /**
     * Returns null when the raw status maps to type 0, before any builder or view is created.
     * Otherwise the builder carries the flags and intents, while the RemoteViews carry every
     * visible text and visibility choice and become the content view at the end.
     */
    private Notification buildNotification(BaseException exception, boolean isWaitingWifi) {
        final int downloadStatus = getStatus();
        int type = DownloadInstaller.mapDownloadStatus(downloadStatus);
        if (type == 0) {
            return null;
        }
        NotificationCompat.Builder builder = createBuilder();
        // Uses the first show time so that each rebuild keeps the original timestamp instead of
        // moving to the current time.
        builder.setWhen(getFirstShowTime());
        final int downloadId = getId();
        DownloadSetting downloadSetting = DownloadSetting.obtain(downloadId);
        // groupSummary
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && downloadSetting.optInt(XorStringDecoder.decrypt("", ""), 0) == 1) {
            builder.setGroup(XorStringDecoder.decrypt("", ""));
            builder.setGroupSummary(false);
        }
        // smallIcon
        int smallIconId = getSmallIconResId(type, downloadId);
        if (smallIconId != 0) {
            builder.setSmallIcon(smallIconId);
        }
        String clickContent = "";
        String title = "";
        String description = "";
        String clickAction = "";
        switch (type) {
            case 1:
            case 2:
            case 4:
                // Types 1, 2 and 4 share one click action. Only types 1 and 4 are ongoing, so type
                // 2 can be swiped away, and auto-cancel stays off so a tap does not remove the
                // notification.
                builder.setContentIntent(createActionIntent(XorStringDecoder.decrypt("", ""), type, downloadId));
                builder.setOngoing(type == 1 || type == 4);
                builder.setAutoCancel(false);
                break;
            case 3:
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                // Within type 3, raw statuses -1 and -4 get a different click action from every
                // other status.
                if (downloadStatus != -1 && downloadStatus != -4) {
                    clickAction = XorStringDecoder.decrypt("", "");
                    // For raw status -3 with this setting at 0 (default 1), auto-cancel is turned
                    // off. The notification then stays ongoing until getClickInstallTimes reports
                    // at least one click.
                    if (downloadStatus == -3
                            && downloadSetting.optInt(XorStringDecoder.decrypt("", ""), 1) == 0) {
                        builder.setAutoCancel(false);
                        if (getClickInstallTimes() > 0) {
                            builder.setOngoing(false);
                        } else {
                            builder.setOngoing(true);
                        }
                    }
                } else {
                    clickAction = XorStringDecoder.decrypt("", "");
                }
                builder.setContentIntent(createActionIntent(clickAction, type, downloadId));
                // The delete intent lets the handler service learn when a type 3 notification is
                // dismissed.
                builder.setDeleteIntent(
                        createActionIntent(XorStringDecoder.decrypt("", ""), type, downloadId));
                break;
            default:
                break;
        }

        final long currentBytes = getCurBytes();
        final long totalBytes = getTotalBytes();
        int progress = 0;
        // Guards against a zero or unknown total. For example, 512 of 2048 bytes gives 51200 /
        // 2048 = 25. The multiplication is done in long, so large files do not overflow before the
        // division.
        if (totalBytes > 0) {
            progress = (int) (currentBytes * 100 / totalBytes);
        }
        String notificationTitle = getTitle();
        // Falls back to a string resource looked up by its decoded name when the item has no
        // title.
        if (TextUtils.isEmpty(notificationTitle)) {
            int appNameId = ResourceLookup
                    .getResourceId(XorStringDecoder.decrypt("", ""));
            notificationTitle = resources.getString(appNameId);
        }

        RemoteViews remoteViews = createRemoteViews();
        int titleId = ResourceIds.descriptionViewId();
        // Unless this setting is 1, tapping the description view sends its own action intent,
        // separate from the content intent of the whole notification.
        int showWhenDownloadType = DownloadSetting.obtain(downloadId).optInt(XorStringDecoder.decrypt("", ""));
        if (showWhenDownloadType != 1) {
            remoteViews.setOnClickPendingIntent(titleId,
                    createActionIntent(XorStringDecoder.decrypt("", ""), type, downloadId));
        }
        int dynamicType =
                DownloadSetting.obtain(downloadId).optInt(XorStringDecoder.decrypt("", ""));

        // The styled variant applies a resource through a view method named by the decoded string
        // and forces white text on the description view.
        if (dynamicType >= 1) {
            final int resId = ResourceIds.styledResId();
            remoteViews.setInt(titleId, XorStringDecoder.decrypt("", ""), resId);
            remoteViews.setTextColor(titleId, Color.WHITE);
        }
        remoteViews.setTextViewText(ResourceIds.titleViewId(), notificationTitle);

        int progressBarId = getProgressViewId(downloadId);
        remoteViews.setViewVisibility(progressBarId, View.VISIBLE);
        // Max 100 matches the percent computed above. isWaitingWifi makes the bar indeterminate,
        // so the percent is not shown while waiting.
        remoteViews.setProgressBar(progressBarId, 100, progress, isWaitingWifi);
        int iconViewId = ResourceIds.iconViewId();
        if (smallIconId != 0) {
            remoteViews.setImageViewResource(iconViewId, smallIconId);
        }
        // With this setting at 1 or more, a bitmap cached for this download replaces the resource
        // icon after the decoded view method is called with 0. Without a cached bitmap, that
        // method receives the styled resource instead.
        if (DownloadSetting.obtain(downloadId).optInt(XorStringDecoder.decrypt("", "")) >= 1) {
            Bitmap iconBitmap = IconCache.getInstance().getBitmap(downloadId);
            if (iconBitmap != null) {
                remoteViews.setInt(iconViewId, XorStringDecoder.decrypt("", ""), 0);
                remoteViews.setImageViewBitmap(iconViewId, iconBitmap);
            } else {
                int iconId = ResourceIds.styledResId();
                remoteViews.setInt(iconViewId, XorStringDecoder.decrypt("", ""), iconId);
            }
        }

        int strResId = 0;
        if (type == 1 || type == 4) {
            // The size text is the formatted current and total byte counts joined by a decoded
            // separator.
            clickContent = DownloadInstaller.formatBytes(getCurBytes()) + XorStringDecoder.decrypt("", "") + DownloadInstaller.formatBytes(getTotalBytes());
            String statusKeyFirst;
            String statusKeySecond;
            if (type == 1) {
                // Raw status 11 selects a different title key pair from the other type 1 statuses.
                if (getStatus() == 11) {
                    statusKeyFirst = "";
                    statusKeySecond = "";
                } else {
                    statusKeyFirst = "";
                    statusKeySecond = "";
                }
            } else {
                statusKeyFirst = "";
                statusKeySecond = "";
            }
            // The chosen key pair is decoded to a resource name and resolved to an id, which
            // getString then reads. Type 1 and type 4 differ only in this key.
            strResId = ResourceLookup
                    .getResourceId(XorStringDecoder.decrypt(statusKeyFirst, statusKeySecond));
            title = context.getResources().getString(strResId);
            int detailStrResId = ResourceLookup
                    .getResourceId(XorStringDecoder.decrypt("", ""));
            description = context.getResources().getString(detailStrResId);
            // In this branch the progress group is shown and the status group is hidden.
            remoteViews.setViewVisibility(getProgressViewId(downloadId), View.VISIBLE);
            remoteViews.setViewVisibility(ResourceIds.statusGroupId(), View.GONE);
            remoteViews.setViewVisibility(ResourceIds.progressGroupId(), View.VISIBLE);
            int desView = ResourceIds.descriptionViewId();
            // A true flag in the extra payload hides the description. A setting of 2 or more hides
            // it regardless of that flag.
            if (DownloadInstaller.isJsonFlagTrue(extra)) {
                remoteViews.setViewVisibility(desView, View.GONE);
            } else {
                remoteViews.setViewVisibility(desView, View.VISIBLE);
            }
            if (downloadSetting.optInt(XorStringDecoder.decrypt("", "")) >= 2) {
                remoteViews.setViewVisibility(desView, View.GONE);
            }
        } else if (type == 2) {
            clickContent = DownloadInstaller.formatBytes(getCurBytes()) + XorStringDecoder.decrypt("", "") + DownloadInstaller.formatBytes(getTotalBytes());
            strResId = ResourceLookup
                    .getResourceId(XorStringDecoder.decrypt("", ""));
            title = context.getResources().getString(strResId);
            int detailStrResId = ResourceLookup
                    .getResourceId(XorStringDecoder.decrypt("", ""));
            description = context.getResources().getString(detailStrResId);
            // With this setting at 1, progress below a threshold (default 70) swaps the progress
            // group for the status group and replaces the title. For example, progress 40 hides
            // the bar, while progress 85 keeps it visible.
            if (downloadSetting.optInt(XorStringDecoder.decrypt("", "")) == 1) {
                if (progress < downloadSetting.optInt(XorStringDecoder.decrypt("", ""), 70)) {
                    remoteViews.setViewVisibility(getProgressViewId(downloadId), View.GONE);
                    remoteViews.setViewVisibility(ResourceIds.progressGroupId(), View.GONE);
                    remoteViews.setViewVisibility(ResourceIds.statusGroupId(), View.VISIBLE);
                    remoteViews.setViewVisibility(ResourceIds.sizeTextViewId(), View.GONE);
                    strResId = ResourceLookup
                            .getResourceId(XorStringDecoder.decrypt("", ""));
                    title = resources.getString(strResId);
                } else {
                    remoteViews.setViewVisibility(getProgressViewId(downloadId), View.VISIBLE);
                    remoteViews.setViewVisibility(ResourceIds.progressGroupId(), View.VISIBLE);
                    remoteViews.setViewVisibility(ResourceIds.statusGroupId(), View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(ResourceIds.progressGroupId(), View.VISIBLE);
                int progressViewId = getProgressViewId(downloadId);
                // Outside that variant, the bar is hidden below setting value 2 and shown from 2
                // up, while the progress group stays visible either way.
                if (downloadSetting.optInt(XorStringDecoder.decrypt("", "")) < 2) {
                    remoteViews.setViewVisibility(progressViewId, View.GONE);
                } else {
                    remoteViews.setViewVisibility(progressViewId, View.VISIBLE);
                }
                remoteViews.setViewVisibility(ResourceIds.statusGroupId(), View.GONE);
            }
            int desView = ResourceIds.descriptionViewId();
            if (DownloadInstaller.isJsonFlagTrue(extra)) {
                remoteViews.setViewVisibility(desView, View.GONE);
            } else {
                remoteViews.setViewVisibility(desView, View.VISIBLE);
                // At setting 2 or more, the size text switches to formatByteSize with false in
                // place of formatBytes.
                if (downloadSetting.optInt(XorStringDecoder.decrypt("", "")) >= 2) {
                    clickContent = DownloadInstaller.formatByteSize(getCurBytes(), false)
                            + XorStringDecoder.decrypt("", "") + DownloadInstaller.formatByteSize(getTotalBytes(), false);
                }
            }

        } else if (type == 3) {
            // Fetched only for type 3, where the MIME type, the wifi-only flag and the installed
            // version choose the texts. It may be null and is checked before its own getters are
            // used.
            DownloadInfo downloadInfo = Downloader.getInstance(DownloadComponentManager.getAppContext())
                    .getDownloadInfo(downloadId);
            if (getStatus() != -1 && getStatus() != -4) {
                // For raw status -3, when the MIME type equals the decoded value, the title and
                // detail depend on whether the installed version is current. Otherwise a default
                // title is used, replaced when a click callback is registered for this download,
                // and there is no detail (0).
                if (getStatus() == -3) {
                    String totalSize = DownloadInstaller.formatBytes(getTotalBytes());
                    int detailStrResId;
                    if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getMimeType())
                            && downloadInfo.getMimeType().equals(XorStringDecoder.decrypt("", ""))) {
                        boolean bugFixDisabled = !downloadSetting.optBugFix(XorStringDecoder.decrypt("", ""), true);
                        String detailKeyFirst;
                        String detailKeySecond;
                        if (DownloadInstaller.isInstalledVersionCurrent(context, downloadInfo, bugFixDisabled)) {
                            strResId = ResourceLookup
                                    .getResourceId(XorStringDecoder.decrypt("", ""));
                            detailKeyFirst = "";
                            detailKeySecond = "";
                        } else {
                            strResId = ResourceLookup
                                    .getResourceId(XorStringDecoder.decrypt("", ""));
                            detailKeyFirst = "";
                            detailKeySecond = "";
                        }
                        detailStrResId = ResourceLookup
                                .getResourceId(XorStringDecoder.decrypt(detailKeyFirst, detailKeySecond));
                    } else {
                        strResId = ResourceLookup
                                .getResourceId(XorStringDecoder.decrypt("", ""));
                        if (DownloadProcessDispatcher.getInstance().getNotificationClickCallback(downloadId) != null) {
                            strResId = ResourceLookup
                                    .getResourceId(XorStringDecoder.decrypt("", ""));
                        }
                        detailStrResId = 0;
                    }
                    title = resources.getString(strResId);
                    // Also sets the builder's plain content text so that system-drawn views show
                    // the same title.
                    builder.setContentText(title);
                    if (detailStrResId != 0) {
                        clickContent = resources.getString(detailStrResId);
                    }
                    int hiddenViewId;
                    // At setting 1 the detail goes into the description view and the size view is
                    // hidden; otherwise the description view is hidden. In both cases the size
                    // texts end up showing the total size.
                    if (downloadSetting.optInt(XorStringDecoder.decrypt("", "")) == 1) {
                        remoteViews.setTextViewText(ResourceIds.descriptionViewId(), clickContent);
                        hiddenViewId = ResourceIds.sizeTextViewId();
                    } else {
                        hiddenViewId = ResourceIds.descriptionViewId();
                    }
                    remoteViews.setViewVisibility(hiddenViewId, View.GONE);
                    description = clickContent;
                    clickContent = totalSize;
                } else {
                    // Other type 3 statuses clear both texts, and the empty description later
                    // hides its view.
                    title = "";
                    description = "";
                }
            } else {
                // For raw status -1 with setting 2 or more and a network or insufficient-space
                // exception, the size text shows the byte counts instead of staying empty.
                if (downloadSetting.optInt(XorStringDecoder.decrypt("", "")) >= 2
                        && getStatus() == -1
                        && (DownloadUtils.isNetworkError(exception) || DownloadUtils.isInsufficientSpaceError(exception))) {
                    clickContent = DownloadInstaller.formatBytes(getCurBytes()) + XorStringDecoder.decrypt("", "") + DownloadInstaller.formatBytes(getTotalBytes());
                }
                remoteViews.setViewVisibility(ResourceIds.sizeTextViewId(), View.GONE);

                String statusKeyFirst;
                String statusKeySecond;
                // Error code 1006 is checked before the MIME rule, and the MIME rule is further
                // split by the wifi-only flag of the download.
                if (exception != null && exception.getErrorCode() == 1006) {
                    statusKeyFirst = "";
                    statusKeySecond = "";
                } else if (isRetryableMimeError(exception, downloadSetting, downloadInfo)) {
                    if (downloadInfo != null && downloadInfo.isOnlyWifi()) {
                        statusKeyFirst = "";
                        statusKeySecond = "";
                    } else {
                        statusKeyFirst = "";
                        statusKeySecond = "";
                    }
                } else {
                    statusKeyFirst = "";
                    statusKeySecond = "";
                }
                strResId = ResourceLookup
                        .getResourceId(XorStringDecoder.decrypt(statusKeyFirst, statusKeySecond));
                title = context.getResources().getString(strResId);
                strResId = ResourceLookup
                        .getResourceId(XorStringDecoder.decrypt("", ""));
                description = context.getResources().getString(strResId);
                remoteViews.setViewVisibility(ResourceIds.descriptionViewId(), View.GONE);
                // At setting 2 or more with raw status -1, network and insufficient-space
                // exceptions replace the title chosen above. A network error that also matches
                // isWaitWifiAndInNet replaces the description as well.
                if (downloadSetting.optInt(XorStringDecoder.decrypt("", "")) >= 2 && getStatus() == -1) {
                    if (DownloadUtils.isNetworkError(exception)) {
                        if (DownloadUtils.isWaitWifiAndInNet(exception, downloadInfo)) {
                            strResId = ResourceLookup
                                    .getResourceId(XorStringDecoder.decrypt("", ""));
                            title = context.getResources().getString(strResId);
                            strResId = ResourceLookup.getResourceId(XorStringDecoder.decrypt("", ""));
                            description = context.getResources().getString(strResId);
                        } else {
                            strResId = ResourceLookup
                                    .getResourceId(XorStringDecoder.decrypt("", ""));
                            title = context.getResources().getString(strResId);
                        }
                    } else if (DownloadUtils.isInsufficientSpaceError(exception)) {
                        strResId = ResourceLookup
                                .getResourceId(XorStringDecoder.decrypt("", ""));
                        // The insufficient-space title formats the missing byte count, total minus
                        // current. For example, 100 MB total with 30 MB done formats 70 MB.
                        title = context.getResources()
                                .getString(strResId, DownloadInstaller.formatFileSize(getTotalBytes() - getCurBytes()));
                    }
                }
            }
            // By default type 3 hides the progress parts and shows the status group.
            remoteViews.setViewVisibility(getProgressViewId(downloadId), View.GONE);
            remoteViews.setViewVisibility(ResourceIds.statusGroupId(), View.VISIBLE);
            remoteViews.setViewVisibility(ResourceIds.progressGroupId(), View.GONE);
            // Repeats the condition checked above and must come after the default visibility,
            // because it re-shows the progress group with the bar for network and space errors.
            if (downloadSetting.optInt(XorStringDecoder.decrypt("", "")) >= 2 && getStatus() == -1 && (DownloadUtils.isNetworkError(exception) || DownloadUtils.isInsufficientSpaceError(exception))) {
                remoteViews.setViewVisibility(getProgressViewId(downloadId), View.VISIBLE);
                remoteViews.setViewVisibility(ResourceIds.statusGroupId(), View.GONE);
                remoteViews.setViewVisibility(ResourceIds.progressGroupId(), View.VISIBLE);
                int desView = ResourceIds.descriptionViewId();
                if (DownloadUtils.isWaitWifiAndInNet(exception, downloadInfo)) {
                    remoteViews.setViewVisibility(desView, View.VISIBLE);
                    clickContent = DownloadInstaller.formatByteSize(getCurBytes(), false)
                            + XorStringDecoder.decrypt("", "") + DownloadInstaller.formatByteSize(getTotalBytes(), false);
                } else {
                    remoteViews.setViewVisibility(desView, View.GONE);
                }
            }
        } else {
            title = "";
            description = "";
        }
        // The progress group and the status group each get the same two strings, so whichever
        // group is visible shows them.
        remoteViews.setTextViewText(ResourceIds.progressSizeViewId(), clickContent);
        remoteViews.setTextViewText(ResourceIds.progressStatusViewId(), title);
        remoteViews.setTextViewText(ResourceIds.sizeTextViewId(), clickContent);
        remoteViews.setTextViewText(ResourceIds.statusTextViewId(), title);
        int descViewId = ResourceIds.descriptionViewId();
        // An empty description hides the view instead of leaving a blank line.
        if (TextUtils.isEmpty(description)) {
            remoteViews.setViewVisibility(descViewId, View.GONE);
        } else {
            remoteViews.setTextViewText(descViewId, description);
        }
        boolean isOngoing = false;
        // This setting is checked last so it overrides the ongoing and auto-cancel choices made
        // per type. isOngoing records only this override.
        if (downloadSetting.optInt(XorStringDecoder.decrypt("", "")) == 1) {
            int showNotification = downloadSetting.optInt(XorStringDecoder.decrypt("", ""), 0);
            if (showNotification == 1) {
                isOngoing = true;
                builder.setOngoing(true);
            } else {
                builder.setOngoing(false);
            }
            builder.setAutoCancel(true);
        }
        final Notification notification = builder.build();
        if (isOngoing) {
            // FLAG_ONGOING_EVENT is added after build, and setOngoing on the item mirrors the
            // override, not the per-type builder flags.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            setOngoing(true);
        } else {
            setOngoing(false);
        }
        // Assigned after build() so that the custom layout replaces the standard content the
        // builder produced.
        notification.contentView = remoteViews;
        return notification;
    }

    /**
     * Targets DownloadHandlerService with the given action and puts the id, the type and a true
     * flag as extras. The request code is the download id. Because PendingIntent identity also
     * compares the action, the content, delete and description intents of one download stay
     * distinct, and FLAG_UPDATE_CURRENT refreshes their extras, such as the type, on each rebuild.
     */
    private PendingIntent createActionIntent(String action, int type, int id) {
        final Intent intentHandlerService = new Intent(context, DownloadHandlerService.class);
        intentHandlerService.setAction(action);
        intentHandlerService.putExtra(XorStringDecoder.decrypt("", ""), id);
        intentHandlerService.putExtra(XorStringDecoder.decrypt("", ""), type);
        intentHandlerService.putExtra(XorStringDecoder.decrypt("", ""), true);
        return PendingIntent.getService(context, id, intentHandlerService,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Inflates the notification layout. When the styled colour matches, it also sets the root
     * background colour through a view method named by the decoded string.
     */
    private RemoteViews createRemoteViews() {
        int layoutId = ResourceIds.layoutId();
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        try {
            if (DownloadInstaller.isStyledColorMatched(context)) {
                int rootId = ResourceIds.rootViewId();
                int colorId = ResourceIds.backgroundColorId();
                remoteViews.setInt(rootId, XorStringDecoder.decrypt("", ""), context.getResources()
                        .getColor(colorId));
            }
        } catch (Throwable t) {
        }
        return remoteViews;
    }

    /**
     * True only for error code 1013 or 1049 when downloadInfo has a MIME type contained in the
     * decoded string (String.contains, a substring match) and the setting is 1 (default 0).
     */
    private boolean isRetryableMimeError(final BaseException exception, final DownloadSetting downloadSetting, final DownloadInfo downloadInfo) {
        return exception != null && (exception.getErrorCode() == 1013
                || exception.getErrorCode() == 1049)
                && downloadInfo != null && downloadInfo.getMimeType() != null
                && XorStringDecoder.decrypt("", "").contains(downloadInfo.getMimeType())
                && downloadSetting.optInt(XorStringDecoder.decrypt("", ""), 0) == 1;
    }

    @Override
    public void updateNotification(final BaseException exception, boolean isWaitingWifi) {
        if (context == null) {
            return;
        }
        try {
            // Stores the result in the inherited field before posting it. Exceptions from building
            // or posting are printed and not rethrown, so a failed resource lookup does not reach
            // the caller.
            notification = buildNotification(exception, isWaitingWifi);
            notify(notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateNotificationItem(DownloadInfo downloadInfo) {
        // Lets the base class take its fields first, then refreshes the path, name and extra that
        // later builds read.
        super.updateNotificationItem(downloadInfo);
        savePath = downloadInfo.getSavePath();
        fileName = downloadInfo.getName();
        extra = downloadInfo.getExtra();
    }

    /**
     * Below API 26 there are no channels, so the builder is created without one. From 26 on, the
     * channel comes from the global config, not from the channelId passed to the constructor, and
     * an empty value creates the install channel. A configured factory may supply the builder, and
     * a NoSuchMethodError from either path falls back to the constructor without a channel.
     */
    private NotificationCompat.Builder createBuilder() {
        final String channelId = AppDownloadConfig.getInstance().getNotificationChannelId();
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context);
        } else {
            String id = channelId;
            if (TextUtils.isEmpty(channelId)) {
                id = DownloadInstaller.createInstallNotificationChannel(context);
            }
            try {
                if (AppDownloadConfig.getInstance().getBuilderFactory() != null) {
                    builder = AppDownloadConfig.getInstance()
                            .getBuilderFactory()
                            .create(context, id);
                } else {
                    builder = new NotificationCompat.Builder(context, id);
                }
            } catch (NoSuchMethodError e) {
                builder = new NotificationCompat.Builder(context);
            }
        }
        return builder;
    }
}
