/*
 * Three interchangeable entry points share one behavior, so it makes no difference which one a
 * caller uses. None of them reads the key argument, and a null data comes back as null.
 */
package app.security.tamper;

/**
 * The app's hidden-string hook. The hidden values are not decoded here:
 * each call gives back its first argument as it is.
 */
public final class XorStringDecoder {
    public static String decode(String data, String key) {
        return data;
    }

    public static String xorDecrypt(String data, String key) {
        return data;
    }

    public static String decrypt(String data, String key) {
        return data;
    }
}
