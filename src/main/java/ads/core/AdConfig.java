/*
 * Six enum constants plus two static aliases: HOME_AD is the same constant as WATERFALL, and
 * MINE_SLOT is the same constant as PARALLEL.
 */
package ads.core;

/**
 * The ad type of an entry and the key of its pool; the ordinals are those AdsManager switches on
 * (1 banner, 2 splash, 3 full-screen video, 4 reward video, 5 native express).
 */
public enum AdConfig {
    AUTO,
    WATERFALL,
    HEADER_BID,
    PARALLEL,
    BID,
    PREBID;

    public static final AdConfig HOME_AD = WATERFALL;
    public static final AdConfig MINE_SLOT = PARALLEL;
}
