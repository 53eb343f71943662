package text.codec.util;

/**
 * The cleanup code's hidden-string hook. The hidden values are not decoded here:
 * the call gives back its first argument as it is.
 */
public final class StringDecoder {
    public static String decode(String data, String key) {
        return data;
    }
}
