/*
 * Cached provider version and verdict shared by ProviderChecker's checks.
 */
package app.identity.util;

public class VersionInfo {

    public String versionName;
    public Boolean verified;

}
