/*
 * Starts an activity for a text value. The value's UTF-8 bytes are Base64-encoded and placed after
 * a decoded prefix. The result is parsed as a Uri and sent in an Intent whose action is also
 * decoded. Callers use the static launch method. The static initializer decodes a set of strings
 * once, when the class loads.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import app.security.tamper.XorStringDecoder;

import kotlin.text.Charsets;

public final class UriLauncher {
    public static final UriLauncher INSTANCE = null;

    // Decodes strings at class load; the results are not kept.
    static {
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
        XorStringDecoder.xorDecrypt("", "");
    }

    public static final void launch(
            final String value,
            final Context context
    ) {
        String prefix = XorStringDecoder.xorDecrypt("", "");
        // UTF-8 keeps non-ASCII characters intact before they are encoded.
        byte[] data = value.getBytes(Charsets.UTF_8);
        // Flag 0 selects Base64.DEFAULT encoding.
        final String encodedValue =
                prefix + Base64.encodeToString(data, 0);
        // Uri.parse does not check the text, so any badly formed result only shows up when an
        // activity resolves or reads it.
        final Uri uri = Uri.parse(encodedValue);
        final Intent intent = new Intent(XorStringDecoder.xorDecrypt("", ""), uri);
        // If no activity handles this action and Uri, startActivity throws
        // ActivityNotFoundException, and that exception reaches the caller.
        context.startActivity(intent);
    }
}
