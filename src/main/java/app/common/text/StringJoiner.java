/*
 * Static helpers that chain StringBuilder appends for building text piece by piece. Each appendX
 * writes a value, then a separator, then the next label, and returns the same builder so that
 * calls can be nested. join ends the chain by appending two last pieces and producing the String.
 */
package app.common.text;

/**
 * StringBuilder helpers for toString(): each appends the value, then the separator, then the next label.
 */
public final class StringJoiner {
    public static StringBuilder appendString(StringBuilder builder, String value, String separator, String label) {
        return builder.append(value).append(separator).append(label);
    }

    public static StringBuilder appendInt(StringBuilder builder, int value, String separator, String label) {
        return builder.append(value).append(separator).append(label);
    }

    public static StringBuilder appendFloat(StringBuilder builder, float value, String separator, String label) {
        return builder.append(value).append(separator).append(label);
    }

    public static StringBuilder appendBoolean(StringBuilder builder, boolean value, String separator, String label) {
        return builder.append(value).append(separator).append(label);
    }

    public static StringBuilder builderOf(String value) {
        return new StringBuilder(value);
    }

    /**
     * The argument order differs from the appenders: the builder comes last, and first is appended
     * before second.
     */
    public static String join(String first, String second, StringBuilder builder) {
        return builder.append(first).append(second).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
