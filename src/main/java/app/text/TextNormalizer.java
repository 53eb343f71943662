/*
 * Normalizes text by deleting every space character and upper-casing the rest under the default
 * locale. Loading the class also runs a series of string decodes whose results are discarded.
 */
package app.text;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.regex.Pattern;

public final class TextNormalizer {
    public static final TextNormalizer instance;

    static {
        // Strings decoded at class load; the results are not kept
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        xorDecrypt("", "");
        instance = new TextNormalizer();
    }

    /**
     * Normalize input text by removing spaces and converting to uppercase.
     */
    public final String normalize(String input) {
        Intrinsics.checkNotNullParameter(input, xorDecrypt("", ""));

        // Empty input returns early without compiling a pattern.
        if (input.length() == 0) {
            return ""; // empty string
        }

        // Only the literal space matches, so tabs and newlines stay: "a b\tc" becomes "AB\tC".
        Pattern pattern = Pattern.compile(" ");
        String withoutSpaces = pattern.matcher(input).replaceAll("");
        // Default-locale casing makes results device-dependent; for example, under Turkish rules i
        // becomes a dotted capital I.
        Locale locale = Locale.getDefault();
        return withoutSpaces.toUpperCase(locale);
    }
}
