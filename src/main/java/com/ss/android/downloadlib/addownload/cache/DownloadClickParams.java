/*
 * Adapts one click's model, event config and controller to the AdRecordInfo interface, so the
 * event code can read a click the same way as a stored ad record. Most getters forward to the
 * model, event config or controller. The getters with no source here return null, 0 or the current
 * time. The forwarding getters dereference the fields directly, so they need an object for which
 * isInvalid is false.
 */
package com.ss.android.downloadlib.addownload.cache;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdRecordInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * One click's download: the model with its event config and controller, read as an ad record for the events.
 */
public class DownloadClickParams implements AdRecordInfo {
    public long id;
    public DownloadModel model;
    public DownloadEventConfig eventConfig;
    public DownloadController controller;

    public DownloadClickParams() {
    }

    public DownloadClickParams(long id, DownloadModel model, DownloadEventConfig eventConfig, DownloadController controller) {
        this.id = id;
        this.model = model;
        this.eventConfig = eventConfig;
        this.controller = controller;
    }

    /**
     * The object is invalid when any of the three parts is missing; id is not checked, so 0
     * passes.
     */
    public boolean isInvalid() {
        return model == null || eventConfig == null || controller == null;
    }

    public String getTag() {
        // The download URL serves as the tag. Unlike the forwarding getters, this one returns null
        // when no model is set.
        return model == null ? null : model.getDownloadUrl();
    }

    @Override
    public String getOpenUrl() {
        // A model without a deep link gives null here.
        return model.getDeepLink() == null ? null : model.getDeepLink().getOpenUrl();
    }

    @Override
    public boolean isEnableV3Event() {
        return eventConfig.isEnableV3Event();
    }

    @Override
    public JSONObject getDownloadSettings() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return model.getDownloadUrl();
    }

    @Override
    public String getLogExtra() {
        return model.getLogExtra();
    }

    @Override
    public long getAdId() {
        // The ad id is taken from the model, not from the id field.
        return model.getId();
    }

    @Override
    public int getTriggerType() {
        // Always 0 for a click record.
        return 0;
    }

    @Override
    public DownloadEventConfig getDownloadEventConfig() {
        return eventConfig;
    }

    @Override
    public Object getExtraObject() {
        return null;
    }

    @Override
    public String getRefer() {
        return eventConfig.getRefer();
    }

    @Override
    public boolean isNewActivityEnabled() {
        return controller.enableNewActivity();
    }

    @Override
    public boolean isAd() {
        return model.isAd();
    }

    @Override
    public String getPackageName() {
        return model.getPackageName();
    }

    @Override
    public JSONObject getExtraJson() {
        return model.getExtra();
    }

    @Override
    public JSONObject getEventExtraJson() {
        return null;
    }

    @Override
    public DownloadModel getDownloadModel() {
        return model;
    }

    @Override
    public DownloadController getDownloadController() {
        return controller;
    }

    @Override
    public List<String> getTrackUrls() {
        return null;
    }

    @Override
    public String getClickButtonTag() {
        return eventConfig.getClickButtonTag();
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    @Override
    public int getFunnelType() {
        // Only an AdDownloadModel has a funnel type; any other model reports 0.
        return model instanceof AdDownloadModel ? ((AdDownloadModel) model).getFunnelType() : 0;
    }

    @Override
    public long getExtraValue() {
        return model.getExtraValue();
    }

    @Override
    public int getDefaultValue() {
        return 0;
    }

    // A click's event happens now.
    @Override
    public long getEventTime() {
        // Each call reads the clock again, so two reads for the same click can differ.
        return System.currentTimeMillis();
    }
}
