// Stand-in for the ad SDK's server template macros (not rebuilt): templates come from the server, so they are
// given back as they are.
package com.ss.android.socialbase.appdownloader.envcheck;

public final class MacroUtils {
    public static String resolveMacro(String template, String value) {
        return template;
    }

    public static String normalizeMacro(String template) {
        return template;
    }
}
