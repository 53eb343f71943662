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

    public void setVersionCode(int i) {
        versionCode = i;
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
    }

    public void setPackageName(String string) {
        packageName = string;
    }

    public void setSystem(boolean b) {
        system = b;
    }

    public String getLabel() {
        return label;
    }

    public void setVersionName(String s) {
        versionName = s;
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

    @Override
    public String toString() {
        return XorStringDecoder.decode("", "") + getPackageName() + XorStringDecoder.decode("", "") + getIcon() + XorStringDecoder.decode("", "") + getLabel() + XorStringDecoder.decode("", "") + getSourceDir() + XorStringDecoder.decode("", "") + getVersionName() + XorStringDecoder.decode("", "") + getVersionCode() + XorStringDecoder.decode("", "") + isSystem() + XorStringDecoder.decode("", "");
    }

}
