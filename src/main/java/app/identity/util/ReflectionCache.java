/*
 * Static holder for a key string and one reflected Method.
 */
package app.identity.util;

import app.security.tamper.XorStringDecoder;

import java.lang.reflect.Method;

public class ReflectionCache {
    public static final String key = XorStringDecoder.xorDecrypt("", "");
    public static Method cachedMethod;
}
