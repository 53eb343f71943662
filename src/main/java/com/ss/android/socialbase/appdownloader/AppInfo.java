/*
 * A value holder for one app: package name, label, icon, source dir, version name and code, and a
 * system flag. Every field has a public setter, so an instance can be changed after construction.
 */
package com.ss.android.socialbase.appdownloader;

import android.graphics.drawable.Drawable;

import app.security.tamper.XorStringDecoder;

public class AppInfo {
    private String sourceDir;
    private String packageName;
    private String versionName;
    private Drawable icon;
    private String label;
    private int versionCode;
    private boolean system;

    /**
     * The constructor goes through the setters, so a subclass that overrides a setter sees it
     * called before its own constructor body runs.
     */
    public AppInfo(String packageName, String label, Drawable icon, String sourceDir, String versionName, int versionCode,
                   boolean system) {
        setLabel(label);
        setIcon(icon);
        setPackageName(packageName);
        setSourceDir(sourceDir);
        setVersionName(versionName);
        setVersionCode(versionCode);
        setSystem(system);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getLabel() {
        return label;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isSystem() {
        return system;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String getSourceDir() {
        return this.sourceDir;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Joins the fields in this order: package name, icon, label, source dir, version name, version
     * code, system flag. Each is preceded by a piece from XorStringDecoder.decode, and one more
     * piece comes at the end. The icon appears through Drawable's own toString.
     */
    @Override
    public String toString() {
        return XorStringDecoder.decode("", "") + getPackageName() + XorStringDecoder.decode("", "") + getIcon() + XorStringDecoder.decode("", "") + getLabel() + XorStringDecoder.decode("", "") + getSourceDir() + XorStringDecoder.decode("", "") + getVersionName() + XorStringDecoder.decode("", "") + getVersionCode() + XorStringDecoder.decode("", "") + isSystem() + XorStringDecoder.decode("", "");
    }

}
