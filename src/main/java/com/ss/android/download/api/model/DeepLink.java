/*
 * Fixes the open and web URLs at construction, while the id and package name are filled in later
 * through setters.
 */
package com.ss.android.download.api.model;

/**
 * An ad's deep link: the app URL to open and the web page to fall back to.
 */
public class DeepLink {
    /**
     * ActionHandler.handleAction treats a deep link as present only when this value is non-empty.
     */
    private final String openUrl;
    private final String webUrl;
    private long id;
    private String packageName;

    public DeepLink(String openUrl, String webUrl, String backupUrl) {
        this.openUrl = openUrl;
        this.webUrl = webUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
