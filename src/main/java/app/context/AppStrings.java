/*
 * Builds two static strings when the class loads, each by running an RC4 key schedule over a fresh
 * 256-byte table and then 14 keystream steps, XORing each keystream byte with the matching input
 * byte and reading the result as UTF-8. It also forwards context lookups to ContextHolder.
 */
package app.context;

import kotlin.text.Charsets;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AppStrings {
    public static final AppStrings instance = new AppStrings();

    public static final String first;
    public static final String second;

    static {
        // Encrypted bytes of the first string
        byte[] encryptedBytes = {};

        // RC4 key: the decimal text of the output length
        byte[] keyBytes = String.valueOf(14).getBytes(Charsets.UTF_8);

        // Initialize state for decryption
        byte[] state = new byte[256];
        // Identity table 0..255; the byte cast stores 128..255 as negative values, which is why
        // every later read masks with 0xFF.
        for (int n = 0; n < 256; n++) state[n] = (byte) n;

        byte[] decrypted;
        // An empty key would leave decrypted null, so the checkNotNull in the keystream loop would
        // throw; the key here is the two bytes of "14", so the else branch runs.
        if (keyBytes.length == 0) {
            decrypted = null;
        } else {
            int j = 0, i2 = 0;
            for (int i3 = 0; i3 < 256; i3++) {
                // Key schedule: j accumulates the table byte and the key byte modulo 256, and the
                // two slots are swapped to permute the table under the key.
                j = (j + (state[i3] & 0xFF) + (keyBytes[i2] & 0xFF)) & 0xFF;
                byte tmp = state[i3];
                state[i3] = state[j];
                state[j] = tmp;
                // Key index wraps over the key bytes; with a two-byte key it alternates 0, 1, 0, 1
                // across the 256 rounds.
                i2 = (i2 + 1) % keyBytes.length;
            }
            // decrypted refers to the same array as state, so the keystream loop keeps changing
            // this table in place.
            decrypted = state;
        }

        // Decrypt using state array
        byte[] output = new byte[14];
        int i4 = 0, i5 = 0, i6 = 0;
        while (i4 < 14) {
            // i5 steps 1, 2, and so on, wrapping at 256, while i6 adds the byte found at i5, as in
            // the RC4 output generator.
            i5 = (i5 + 1) & 0xFF;
            Intrinsics.checkNotNull(decrypted);
            byte[] state2 = decrypted;
            i6 = (i6 + (state2[i5] & 0xFF)) & 0xFF;

            byte tmp = state2[i5];
            state2[i5] = state2[i6];
            state2[i6] = tmp;

            // Keystream byte is read at the index given by the sum of the two just-swapped entries
            // modulo 256.
            byte b = state2[(state2[i5] & 0xFF) + (state2[i6] & 0xFF) & 0xFF];
            output[i4] = (byte) (b ^ encryptedBytes[i4]);
            i4++;
        }

        // Java's String constructor replaces malformed UTF-8 sequences with the replacement
        // character instead of throwing.
        first = new String(output, Charsets.UTF_8);

        // Repeat process for second string

        encryptedBytes = new byte[] {};

        keyBytes = String.valueOf(14).getBytes(Charsets.UTF_8);

        // A fresh identity table is built so the second key schedule does not start from the table
        // that the first keystream left behind.
        state = new byte[256];
        for (int n = 0; n < 256; n++) state[n] = (byte) n;

        decrypted = null;
        if (keyBytes.length == 0) {
            decrypted = null;
        } else {
            int j = 0;
            int i2 = 0;
            for (int i3 = 0; i3 < 256; i3++) {
                j = (j + (state[i3] & 0xFF) + (keyBytes[i2] & 0xFF)) & 0xFF;
                byte tmp = state[i3];
                state[i3] = state[j];
                state[j] = tmp;
                i2 = (i2 + 1) % keyBytes.length;
            }
            decrypted = state;
        }

        output = new byte[14];
        i4 = 0;
        i5 = 0;
        i6 = 0;
        while (i4 < 14) {
            i5 = (i5 + 1) & 0xFF;
            Intrinsics.checkNotNull(decrypted);
            byte[] state2 = decrypted;
            i6 = (i6 + (state2[i5] & 0xFF)) & 0xFF;

            byte tmp = state2[i5];
            state2[i5] = state2[i6];
            state2[i6] = tmp;

            byte b = state2[(state2[i5] & 0xFF) + (state2[i6] & 0xFF) & 0xFF];
            output[i4] = (byte) (b ^ encryptedBytes[i4]);
            i4++;
        }

        second = new String(output, Charsets.UTF_8);
    }

    // Provides the global context
    public final Context getContext() {
        // Delegates to the shared holder, so it returns whatever reference is stored there;
        // AppStrings keeps no context of its own.
        ContextHolder contextHolder = ContextHolder.instance;
        return contextHolder.getContext();
    }
}
