/*
 * Keeps a snapshot of an ad download's model, event config and controller settings, plus its
 * running state: status, counters, timestamps and deep-link flags. It also writes that state to
 * JSON and reads it back. The constructor copies plain values out of the three input objects.
 * buildAdModel, buildEventConfig and buildDownloadController rebuild those objects from the copied
 * fields, and the AdRecordInfo getters return these rebuilt objects. toJson and fromJson store
 * each persisted field under a key from XorStringDecoder.decode. Some fields are never written, so
 * they fall back to their initial values after a round trip. Only the click and show increments
 * are synchronized; every other field is read and written without locking.
 */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.util.JsonUtils;
import com.ss.android.downloadad.api.constant.AdBaseConstants;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdSdkContext;

import app.security.tamper.XorStringDecoder;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Implements AdRecordInfo mostly with direct field reads. Five of its getters always return null,
 * and getDefaultValue always returns -1.
 */
public class DownloadAdRecord implements AdRecordInfo{

    private long adId;
    private long extraValue;
    private String logExtra;
    /**
     * Starts at 1 for constructed records. fromJson reads this with optInt and no default, so a
     * missing key makes it 0, not 1.
     */
    private int eventType = 1;
    private String packageName;
    private boolean isAd = true;
    private JSONObject extraJson;
    private int versionCode;
    private String versionName;

    private int triggerType;
    private boolean enableV3Event;
    private boolean isEnableBackDialog = false;

    private int retryCount;
    private String clickButtonTag;
    private String refer;

    private String downloadUrl;
    private boolean isDownloadFinished;
    private boolean isCheckedFile;
    private boolean isPaused;
    private int downloadStatus;
    /**
     * Holds one of the AdBaseConstants.FunnelType values. Both the initializer and fromJson fall
     * back to 1 when no value is given.
     */
    @AdBaseConstants.FunnelType
    private int funnelType = 1;

    private boolean isShowing;
    private int clickCount = 0;
    private int showCount = 0;

    private String openUrl;
    private String webUrl;
    private int modelType;
    private String appName;
    private String appIcon;
    /**
     * The constructors never change this, so it stays true unless setIsMiniProgram or fromJson
     * sets it.
     */
    private boolean isMiniProgram = true;

    private int linkMode;
    private int downloadMode;

    /**
     * Taken from System.currentTimeMillis() by the main constructor. A record built by fromJson
     * leaves it at 0 when the stored value is missing or not positive, because setCreateTime
     * ignores such values.
     */
    private long createTime;
    /**
     * A value of 0 means no start time was recorded. getEffectiveStartTime and toJson then use
     * createTime instead.
     */
    private long startTime;

    private boolean deepLinkOpened;
    private boolean deepLinkDone;
    private boolean isInstalled;
    /**
     * toJson does not write this flag, so it is false on any record rebuilt by fromJson.
     */
    private transient boolean isInstallFinished;
    private boolean isAutoDownloadFinish;
    private boolean isFirstOpen = false;
    private String mimeType;
    private String savePath;
    private long installTime;
    private long lastUpdateTime;
    private int versionNumber;
    private boolean isShowCompliance = true;

    private boolean autoDownloadOnCardShow;
    private boolean newActivityEnable = true;

    private long eventTime;

    private String fileName;

    private boolean complianceShown;
    private long totalBytes;
    /**
     * Stays -1 until setLastPauseTime stores a value. toJson does not write it, so a record read
     * back from JSON returns to -1.
     */
    private long pausedDuration = -1;

    /**
     * These two flags are public and can be changed directly or through setEnableAH and
     * setEnableAM. They are persisted as 1 or 0, not as booleans.
     */
    public boolean enableAH = true;
    public boolean enableAM = true;

    private boolean shouldPatchApply = false;

    /**
     * Held in AtomicBoolean so threads can check and set them without the record's lock. toJson
     * stores their current values, and fromJson restores them with set().
     */
    public final AtomicBoolean deepLinkShown = new AtomicBoolean(false);
    public final AtomicBoolean webShown = new AtomicBoolean(false);

    /**
     * Used only by fromJson. Every field starts at its initializer value or the Java default until
     * the JSON reader's setters overwrite it.
     */
    private DownloadAdRecord() {

    }

    /**
     * Delegates with a triggerType of 0.
     */
    public DownloadAdRecord(DownloadModel downloadModel, DownloadEventConfig eventConfig, DownloadController downloadController) {
        this(downloadModel, eventConfig, downloadController, 0);
    }

    /**
     * All three arguments are dereferenced without a null check, so passing null for any of them
     * throws NullPointerException. Only the scalar values are kept, not references to the argument
     * objects, except extraJson, which holds whatever object getExtra returned.
     */
    public DownloadAdRecord(DownloadModel downloadModel, DownloadEventConfig eventConfig, DownloadController downloadController, int triggerType) {
        adId = downloadModel.getId();
        extraValue = downloadModel.getExtraValue();
        logExtra = downloadModel.getLogExtra();
        packageName = downloadModel.getPackageName();
        extraJson = downloadModel.getExtra();
        isAd = downloadModel.isAd();
        versionCode = downloadModel.getVersionCode();
        versionName = downloadModel.getVersionName();
        downloadUrl = downloadModel.getDownloadUrl();
        // When the model has no deep link, openUrl and webUrl stay null. buildAdModel still wraps
        // them in a DeepLink.
        if (downloadModel.getDeepLink() != null) {
            openUrl = downloadModel.getDeepLink().getOpenUrl();
            webUrl = downloadModel.getDeepLink().getWebUrl();
        }
        modelType = downloadModel.getModelType();
        appName = downloadModel.getName();
        appIcon = downloadModel.getAppIcon();
        mimeType = downloadModel.getMimeType();

        clickButtonTag = eventConfig.getClickButtonTag();
        refer = eventConfig.getRefer();
        enableV3Event = eventConfig.isEnableV3Event();
        // Only these controller settings are copied. Any other controller setting cannot be
        // recovered through buildDownloadController.
        isEnableBackDialog = downloadController.isEnableBackDialog();
        linkMode = downloadController.getLinkMode();
        downloadMode = downloadController.getDownloadMode();
        isShowCompliance = downloadController.enableShowComplianceDialog();
        autoDownloadOnCardShow = downloadController.isAutoDownloadOnCardShow();
        newActivityEnable = downloadController.enableNewActivity();
        enableAH = downloadController.enableAH();
        enableAM = downloadController.enableAM();
        this.triggerType = triggerType;
        // startTime gets the same instant, so a new record reports identical create and start
        // times until setStartTime changes one of them.
        createTime = System.currentTimeMillis();
        startTime = createTime;
        shouldPatchApply = downloadModel.shouldDownloadWithPatchApply();
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Synchronized on this record so concurrent increments are not lost. setShowCount and
     * getShowCount take no lock, so an unsynchronized set can still race with an increment.
     */
    public synchronized void incrementShowCount() {
        showCount++;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDownloadFinished() {
        return isDownloadFinished;
    }

    @Override
    public String getOpenUrl() {
        return openUrl;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Non-positive values are ignored. For example, setCreateTime(0) after construction keeps the
     * constructor's timestamp. This also keeps a missing JSON value from wiping a real time.
     */
    public void setCreateTime(long createTime) {
        if (createTime > 0) {
            this.createTime = createTime;
        }
    }

    public void setClickButtonTag(String clickButtonTag) {
        this.clickButtonTag = clickButtonTag;
    }

    public void setIsInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public String getSavePath() {
        return savePath;
    }


    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    public void setAutoDownloadFinish(boolean autoDownloadFinish) {
        this.isAutoDownloadFinish = autoDownloadFinish;
    }

    @Override
    public boolean isEnableV3Event() {
        return enableV3Event;
    }

    /**
     * Always null. Callers of the AdRecordInfo interface must handle a null result.
     */
    @Override
    public JSONObject getDownloadSettings() {
        return null;
    }

    public void setNewActivityEnabled(boolean newActivityEnabled) {
        this.newActivityEnable = newActivityEnabled;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }


    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }


    public long getInstallTime() {
        return installTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCheckedFile(boolean checkedFile) {
        isCheckedFile = checkedFile;
    }

    @Override
    public long getAdId() {
        return adId;
    }

    public void setEnableV3Event(boolean enableV3Event) {
        this.enableV3Event = enableV3Event;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getPausedDuration() {
        return pausedDuration;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public int getTriggerType() {
        return triggerType;
    }

    public void setIsMiniProgram(boolean isMiniProgram) {
        this.isMiniProgram = isMiniProgram;
    }

    /**
     * Returns a new config built from the stored click tag, refer and V3 flag each time. Changes
     * made to the returned object are not written back into this record.
     */
    @Override
    public DownloadEventConfig getDownloadEventConfig() {
        return buildEventConfig();
    }

    @Override
    public Object getExtraObject() {
        return null;
    }

    public void setComplianceShown(boolean shown) {
        complianceShown = shown;
    }

    public int getShowCount() {
        return showCount;
    }

    public boolean isAutoDownloadFinish() {
        return isAutoDownloadFinish;
    }

    public String getVersionNameValue() {
        return versionName;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }


    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setShouldPatchApply(boolean shouldPatchApply) {
        this.shouldPatchApply = shouldPatchApply;
    }

    public void setAutoDownloadOnCardShow(boolean autoDownloadOnCardShow) {
        this.autoDownloadOnCardShow = autoDownloadOnCardShow;
    }

    @Override
    public boolean isNewActivityEnabled() {
        return newActivityEnable;
    }

    /**
     * Locked the same way as incrementShowCount. setClickCount bypasses the lock.
     */
    public synchronized void incrementClickCount() {
        clickCount++;
    }

    public int getClickCount() {
        return clickCount;
    }

    public String getAppName() {
        return appName;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    public void setIsEnableBackDialog(boolean enableBackDialog) {
        isEnableBackDialog = enableBackDialog;
    }

    @Override
    public boolean isAd() {
        return isAd;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setIsShowing(boolean showing) {
        isShowing = showing;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public boolean shouldPatchApply() {
        return shouldPatchApply;
    }

    @Override
    public JSONObject getExtraJson() {
        return extraJson;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Stores the argument in pausedDuration, the field getPausedDuration returns. Nothing else in
     * this class reads it.
     */
    public void setLastPauseTime(long pauseTime) {
        this.pausedDuration = pauseTime;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setDownloadFinished(boolean downloadFinished) {
        isDownloadFinished = downloadFinished;
    }

    /**
     * Only clickButtonTag, refer and enableV3Event go into the config. Every other builder value
     * is left at the builder's own default.
     */
    public AdDownloadEventConfig buildEventConfig() {
        return new AdDownloadEventConfig.Builder()
                .setClickButtonTag(clickButtonTag)
                .setRefer(refer)
                .setIsEnableV3Event(enableV3Event)
                .build();
    }

    // Falls back to the creation time when no start time was recorded
    public long getEffectiveStartTime() {
        return startTime == 0 ? createTime : startTime;
    }

    /**
     * Rebuilds a controller from the eight settings the main constructor copied, using their
     * current values, including any later setter or JSON changes.
     */
    public AdDownloadController buildDownloadController() {
        return new AdDownloadController.Builder()
                .setIsEnableBackDialog(isEnableBackDialog)
                .setLinkMode(linkMode)
                .setDownloadMode(downloadMode)
                .setEnableShowComplianceDialog(isShowCompliance)
                .setIsAutoDownloadOnCardShow(autoDownloadOnCardShow)
                .setEnableNewActivity(newActivityEnable)
                .setEnableAH(enableAH)
                .setEnableAM(enableAM)
                .build();
    }

    public boolean isInstallFinished() {
        return isInstallFinished;
    }

    @Override
    public JSONObject getEventExtraJson() {
        return null;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    /**
     * Returns the result of buildAdModel, so each call reflects the fields as they are at that
     * moment.
     */
    @Override
    public DownloadModel getDownloadModel() {
        return buildAdModel();
    }

    public void setEnableAM(boolean enableAM) {
        this.enableAM = enableAM;
    }

    public boolean isDeepLinkDone() {
        return deepLinkDone;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public DownloadController getDownloadController() {
        return buildDownloadController();
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public List<String> getTrackUrls() {
        return null;
    }

    public void setDeepLinkOpened(boolean deepLinkOpened) {
        this.deepLinkOpened = deepLinkOpened;
    }

    public boolean isDeepLinkOpened() {
        return deepLinkOpened;
    }

    /**
     * Puts each persisted field in sequence, so the order matters only for what survives a
     * failure. If a put throws, the exception is reported to the monitor and the partly filled
     * object is still returned, holding only the fields put before the failure. The in-memory-only
     * flags, such as isPaused, isDownloadFinished, deepLinkDone and complianceShown, and
     * pausedDuration, are not written.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(XorStringDecoder.decode("", ""), adId);
            jsonObject.put(XorStringDecoder.decode("", ""), extraValue);
            jsonObject.put(XorStringDecoder.decode("", ""), logExtra);
            jsonObject.put(XorStringDecoder.decode("", ""), eventType);
            jsonObject.put(XorStringDecoder.decode("", ""), packageName);
            jsonObject.put(XorStringDecoder.decode("", ""), isAd);
            jsonObject.put(XorStringDecoder.decode("", ""), createTime);
            // extraJson is put as a nested object. fromJson reads it back with optJSONObject, so a
            // non-object value comes back as null.
            jsonObject.put(XorStringDecoder.decode("", ""), extraJson);
            jsonObject.put(XorStringDecoder.decode("", ""), versionCode);
            jsonObject.put(XorStringDecoder.decode("", ""), versionName);
            jsonObject.put(XorStringDecoder.decode("", ""), triggerType);
            jsonObject.put(XorStringDecoder.decode("", ""), enableV3Event);
            jsonObject.put(XorStringDecoder.decode("", ""), retryCount);
            jsonObject.put(XorStringDecoder.decode("", ""), clickButtonTag);
            jsonObject.put(XorStringDecoder.decode("", ""), refer);
            jsonObject.put(XorStringDecoder.decode("", ""), downloadUrl);
            jsonObject.put(XorStringDecoder.decode("", ""), isEnableBackDialog);
            jsonObject.put(XorStringDecoder.decode("", ""), deepLinkShown.get());
            jsonObject.put(XorStringDecoder.decode("", ""), webShown.get());
            jsonObject.put(XorStringDecoder.decode("", ""), downloadStatus);
            jsonObject.put(XorStringDecoder.decode("", ""), fileName);
            jsonObject.put(XorStringDecoder.decode("", ""), openUrl);
            jsonObject.put(XorStringDecoder.decode("", ""),linkMode);
            jsonObject.put(XorStringDecoder.decode("", ""), downloadMode);
            jsonObject.put(XorStringDecoder.decode("", ""), modelType);
            jsonObject.put(XorStringDecoder.decode("", ""), appName);
            jsonObject.put(XorStringDecoder.decode("", ""), appIcon);
            jsonObject.put(XorStringDecoder.decode("", ""), clickCount);
            // Writes the same value getEffectiveStartTime returns. For example, with startTime 0
            // and createTime 1700, it writes 1700, and a later fromJson sets startTime to 1700, so
            // the zero is not preserved.
            jsonObject.put(XorStringDecoder.decode("", ""), startTime == 0 ? createTime : startTime);
            jsonObject.put(XorStringDecoder.decode("", ""), showCount);
            jsonObject.put(XorStringDecoder.decode("", ""), installTime);
            jsonObject.put(XorStringDecoder.decode("", ""), eventTime);
            jsonObject.put(XorStringDecoder.decode("", ""), versionNumber);
            jsonObject.put(XorStringDecoder.decode("", ""), isFirstOpen);
            jsonObject.put(XorStringDecoder.decode("", ""),mimeType);
            jsonObject.put(XorStringDecoder.decode("", ""), shouldPatchApply);
            jsonObject.put(XorStringDecoder.decode("", ""), savePath);
            jsonObject.put(XorStringDecoder.decode("", ""), lastUpdateTime);
            jsonObject.put(XorStringDecoder.decode("", ""), totalBytes);
            jsonObject.put(XorStringDecoder.decode("", ""), isInstalled);
            jsonObject.put(XorStringDecoder.decode("", ""), funnelType);
            jsonObject.put(XorStringDecoder.decode("", ""), webUrl);
            jsonObject.put(XorStringDecoder.decode("", ""), isShowCompliance);
            jsonObject.put(XorStringDecoder.decode("", ""), autoDownloadOnCardShow);
            // These four booleans are written as 1 or 0 to match fromJson, which treats only 1 as
            // true.
            jsonObject.put(XorStringDecoder.decode("", ""), newActivityEnable ? 1 : 0);
            jsonObject.put(XorStringDecoder.decode("", ""), isMiniProgram ? 1 : 0);
            jsonObject.put(XorStringDecoder.decode("", ""), enableAH ? 1 : 0);
            jsonObject.put(XorStringDecoder.decode("", ""), enableAM ? 1 : 0);
        } catch (Exception exception) {
            // The exception is swallowed after reporting, so callers always get a non-null
            // JSONObject.
            AdSdkContext.getMonitor().reportThrowable(exception, XorStringDecoder.decode("", ""));
        }
        return jsonObject;
    }

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setInstallFinished(boolean installFinished) {
        isInstallFinished = installFinished;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    public void setShowCompliance(boolean showCompliance) {
        isShowCompliance = showCompliance;
    }

    public boolean isEnableBackDialog() {
        return isEnableBackDialog;
    }

    @Override
    public int getFunnelType() {
        return funnelType;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Returns null only for null input. Otherwise it always returns a record, even if reading
     * fails partway. In that case the fields after the failure keep the private constructor's
     * initial values. Missing keys get the opt defaults shown here, and these differ from the
     * field initializers for some fields, such as eventType.
     */
    public static DownloadAdRecord fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        DownloadAdRecord adRecord = new DownloadAdRecord();
        try {
            adRecord.setAdId(JsonUtils.getLong(jsonObject, XorStringDecoder.decode("", "")));
            adRecord.setExtraValue(JsonUtils.getLong(jsonObject, XorStringDecoder.decode("", "")));
            adRecord.setLogExtra(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setEventType(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setPackageName(jsonObject.optString(XorStringDecoder.decode("", "")));
            // Defaults to true, matching the field initializer, so a record without this key is
            // treated as an ad.
            adRecord.setIsAd(jsonObject.optBoolean(XorStringDecoder.decode("", ""), true));
            // When the key is absent the read value is not positive, and setCreateTime ignores it,
            // so createTime stays 0.
            adRecord.setCreateTime(JsonUtils.getLong(jsonObject, XorStringDecoder.decode("", "")));
            adRecord.setVersionCode(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setVersionName(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setTriggerType(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setEnableV3Event(jsonObject.optBoolean(XorStringDecoder.decode("", "")));
            adRecord.setRetryCount(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setClickButtonTag(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setRefer(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setDownloadUrl(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setIsEnableBackDialog(jsonObject.optBoolean(XorStringDecoder.decode("", "")));
            adRecord.deepLinkShown.set(jsonObject.optBoolean(XorStringDecoder.decode("", "")));
            adRecord.webShown.set(jsonObject.optBoolean(XorStringDecoder.decode("", "")));
            adRecord.setDownloadStatus(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setFileName(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setOpenUrl(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setLinkMode(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setDownloadMode(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setModelType(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setAppName(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setAppIcon(jsonObject.optString(XorStringDecoder.decode("", "")));
            // Counters are restored with plain setters. Increments made before the save survive
            // only if toJson ran after them.
            adRecord.setClickCount(jsonObject.optInt(XorStringDecoder.decode("", ""), 0));
            // The stored value is already the effective start time, so this normally restores a
            // non-zero value whenever the saved record had a creation time.
            adRecord.setStartTime(JsonUtils.getLong(jsonObject, XorStringDecoder.decode("", "")));
            adRecord.setShowCount(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setInstallTime(JsonUtils.getLong(jsonObject, XorStringDecoder.decode("", "")));
            adRecord.setEventTime(JsonUtils.getLong(jsonObject, XorStringDecoder.decode("", "")));
            adRecord.setVersionNumber(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adRecord.setSavePath(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setTotalBytes(jsonObject.optLong(XorStringDecoder.decode("", "")));
            adRecord.setLastUpdateTime(jsonObject.optLong(XorStringDecoder.decode("", "")));
            adRecord.setFirstOpen(jsonObject.optBoolean(XorStringDecoder.decode("", "")));
            adRecord.setMimeType(jsonObject.optString(XorStringDecoder.decode("", "")));
            adRecord.setShouldPatchApply(jsonObject.optBoolean(XorStringDecoder.decode("", "")));
            adRecord.setIsInstalled(jsonObject.optBoolean(XorStringDecoder.decode("", "")));
            // Falls back to 1 like the field initializer, so older JSON without this key gets the
            // same funnel type as a new record.
            adRecord.setFunnelType(jsonObject.optInt(XorStringDecoder.decode("", ""), 1));
            adRecord.setWebUrl(jsonObject.optString(XorStringDecoder.decode("", "")));
            // Defaults to true when missing, so the compliance dialog setting stays on unless it
            // was stored as false.
            adRecord.setShowCompliance(jsonObject.optBoolean(XorStringDecoder.decode("", ""), true));
            adRecord.setAutoDownloadOnCardShow(jsonObject.optBoolean(XorStringDecoder.decode("", "")));
            // Only the int 1 counts as true. A missing key defaults to 1 and gives true, while 0
            // or any other number such as 2 gives false.
            adRecord.setNewActivityEnabled(jsonObject.optInt(XorStringDecoder.decode("", ""), 1) == 1 ? true : false);
            adRecord.setIsMiniProgram(jsonObject.optInt(XorStringDecoder.decode("", ""), 1) == 1 ? true : false);
            adRecord.setEnableAH(jsonObject.optInt(XorStringDecoder.decode("", ""), 1) == 1 ? true : false);
            adRecord.setEnableAM(jsonObject.optInt(XorStringDecoder.decode("", ""), 1) == 1 ? true : false);
            // Read last. An exception from an earlier read therefore leaves extraJson null.
            adRecord.setExtraJson(jsonObject.optJSONObject(XorStringDecoder.decode("", "")));
        } catch (Exception exception) {
            // After reporting, the partly filled record is still returned. Callers cannot tell a
            // complete read from an interrupted one.
            AdSdkContext.getMonitor().reportThrowable(exception, XorStringDecoder.decode("", ""));
        }
        return adRecord;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;
    }

    public boolean isComplianceShown() {
        return complianceShown;
    }


    @Override
    public long getExtraValue() {
        return extraValue;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setDeepLinkDone(boolean deepLinkDone) {
        this.deepLinkDone = deepLinkDone;
    }

    /**
     * Always -1, whatever state the record holds.
     */
    @Override
    public int getDefaultValue() {
        return -1;
    }

    public void setEnableAH(boolean enableAH) {
        this.enableAH = enableAH;
    }

    public AdDownloadModel buildAdModel() {
        // A DeepLink is always attached, built from openUrl and webUrl, with null for its third
        // argument, even when both URLs are null. The model therefore never carries a null deep
        // link.
        return new AdDownloadModel.Builder().setAdId(adId)
                .setExtraValue(extraValue)
                .setLogExtra(logExtra)
                .setPackageName(packageName)
                .setExtra(extraJson)
                .setIsAd(isAd)
                .setVersionCode(versionCode)
                .setVersionName(versionName)
                .setDownloadUrl(downloadUrl)
                .setModelType(modelType)
                .setMimeType(mimeType)
                .setAppName(appName)
                .setAppIcon(appIcon)
                .setDeepLink(new DeepLink(openUrl, webUrl, null))
                .setShouldDownloadWithPatchApply(shouldPatchApply)
                .build();
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    @Override
    public long getEventTime() {
        return eventTime;
    }
}
