// Stand-in for the plugin host's directory names (not rebuilt): plain placeholder names.
package com.bytedance.pangle;

public final class PathConstants {
    public static String downloadDirSuffix = "plugins_download";
    public static String internalDirSuffix = "plugins_internal";
    public static String baseDirSuffix = "plugins";
}
