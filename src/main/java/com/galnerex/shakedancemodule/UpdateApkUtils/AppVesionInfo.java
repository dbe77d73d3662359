/*
 * One app entry of the upgrade server's appversion.xml.
 */
package com.galnerex.shakedancemodule.UpdateApkUtils;

/**
 * A plain holder: each setter stores its argument as given, with no check for null or empty text.
 */
public class AppVesionInfo {
    private String appName;
    /**
     * Kept as text, so nothing here parses or compares it as a number.
     */
    private String versionCode;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
