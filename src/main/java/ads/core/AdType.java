/*
 * Two constants; RemoteConfig.parse maps each entry's "platform" string onto them by exact
 * constant name.
 */
package ads.core;

/** The ad network that serves an entry; an adapter answers for one type. */
public enum AdType {
    DEFAULT,
    PANGLE
}
