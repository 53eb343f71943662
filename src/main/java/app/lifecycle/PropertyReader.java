package app.lifecycle;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Properties;

/**
 * PropertyReader
 *
 * Utility for accessing application properties.
 *
 * Provides:
 *  - Storage of properties in an internal Properties object.
 *  - getProperty() with fallback default value.
 */
public final class PropertyReader {

    public static final Properties properties = new Properties();

    public static final PropertyReader instance = null;

    /** Retrieve a property by key, with fallback default. */
    public static final String getProperty(String key, String fallback) {
        Intrinsics.checkNotNullParameter(key, xorDecrypt("", ""));
        Intrinsics.checkNotNullParameter(fallback, xorDecrypt("", ""));
        String value = properties.getProperty(key, fallback);
        Intrinsics.checkNotNullExpressionValue(value, xorDecrypt("", ""));
        return value;
    }
}
