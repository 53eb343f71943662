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

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder(value);
    }

    public static String appendAndBuild(String value, String label, StringBuilder builder) {
        return builder.append(value).append(label).toString();
    }
}
