/*
 * Five constants; RemoteConfig.parse maps each entry's "network" string onto them by exact
 * constant name.
 */
package ads.core;

/** How an entry is loaded; the ordinals are those AdsManager and AdFetcher switch on. */
public enum Mode {
    PREBID,
    PARALLEL,
    HEADER_BID,
    WATERFALL,
    BID
}
